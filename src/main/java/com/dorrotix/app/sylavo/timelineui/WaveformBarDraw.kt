/*
 * Draws a static waveform of 26 GoldSoft vertical bars, evenly spaced across the width and
 * centered vertically.
 */
package com.dorrotix.app.sylavo.timelineui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope

internal object WaveformBarDraw : (DrawScope) -> Unit {
    override fun invoke(p1: DrawScope) = p1.run {
            val n = 26
            // Each bar sits at the center of its own equal-width slot.
            val gap = size.width / n
            repeat(n) { i ->
                // Fixed pseudo-random bar heights between 25% and 100% of the canvas height
                val h = size.height * (0.25f + ((i * 37) % 11) / 10f * 0.75f)
                drawLine(GoldSoft, Offset(i * gap + gap / 2, size.height / 2 - h / 2), Offset(i * gap + gap / 2, size.height / 2 + h / 2), strokeWidth = 2.4f)
            }
        }
}

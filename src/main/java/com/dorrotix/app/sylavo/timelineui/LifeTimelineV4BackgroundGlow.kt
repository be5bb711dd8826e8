/*
 * Paints a soft radial glow near the canvas's top-right corner, fading from a translucent color to
 * transparent.
 */
package com.dorrotix.app.sylavo.timelineui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

internal object LifeTimelineV4BackgroundGlow : (DrawScope) -> Unit {
    override fun invoke(p1: DrawScope) = p1.run {
            // The radius scales with width, so a 400px-wide canvas gives a 288px glow centered at
            // x=344; the circle and gradient share this radius, so the fade ends exactly at the
            // circle edge.
            val r = size.width * 0.72f
            drawCircle(brush = Brush.radialGradient(listOf(Color(0xFFE8D6BC).copy(alpha = 0.55f), Color.Transparent), center = Offset(size.width * 0.86f, size.height * 0.10f), radius = r), radius = r, center = Offset(size.width*0.86f, size.height*0.10f))
        }
}

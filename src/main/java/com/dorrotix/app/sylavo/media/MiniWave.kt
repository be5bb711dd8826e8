/*
 * A small waveform: one rounded vertical bar per peak (0..1), centred on the height. Before the
 * peaks have loaded (null) it draws flat, faint bars.
 */
package com.dorrotix.app.sylavo.media

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeCap
import com.dorrotix.app.ui.screens.sylavo.Paper

@Composable
fun MiniWave(peaks: FloatArray?, modifier: Modifier = Modifier) {
    Canvas(modifier) {
        val n = peaks?.size?.takeIf { it > 0 } ?: 16
        val step = size.width / n
        val stroke = (step * 0.55f).coerceAtLeast(1f)
        for (i in 0 until n) {
            val p = peaks?.getOrNull(i) ?: 0f
            val h = (size.height * p).coerceAtLeast(stroke)
            val x = i * step + step / 2
            drawLine(
                if (peaks == null) Paper.line else Paper.violet,
                Offset(x, size.height / 2 - h / 2),
                Offset(x, size.height / 2 + h / 2),
                strokeWidth = stroke,
                cap = StrokeCap.Round,
            )
        }
    }
}

/*
 * Paints a circular progress indicator onto a DrawScope, reading progress from a State at draw
 * time.
 */
package app.ui.screens

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import com.dorrotix.app.ui.theme.AppColors

// Draws the full track ring, then the progress arc clockwise from the top.
class ProgressRingDrawer(
    val color: Color,
    val progress: State<Float>,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        with(scope) {
            // 6dp is converted to pixels on every draw, so the stroke width follows the scope's
            // density.
            val sw = 6.dp.toPx()
            // Insetting by half the stroke keeps it inside the canvas: on a 100px canvas with sw
            // of 18px, the oval spans 9 to 91 and the stroke reaches 0 to 100.
            drawArc(
                color      = AppColors.trackBg,
                startAngle = -90f,
                sweepAngle = 360f,
                useCenter  = false,
                topLeft    = Offset(sw / 2, sw / 2),
                size       = Size(size.width - sw, size.height - sw),
                style      = Stroke(width = sw, cap = StrokeCap.Round),
            )
            // Drawn after the track so it paints over it; a progress of 0.25 gives a 90° sweep
            // ending at the right-hand side.
            drawArc(
                color      = color,
                startAngle = -90f,
                sweepAngle = progress.value * 360f,
                useCenter  = false,
                topLeft    = Offset(sw / 2, sw / 2),
                size       = Size(size.width - sw, size.height - sw),
                style      = Stroke(width = sw, cap = StrokeCap.Round),
            )
        }
    }
}

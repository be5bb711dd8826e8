/*
 * Draws into whatever DrawScope it receives, taking every position and radius from that scope's
 * current width and height, so the whole backdrop rescales with the canvas.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

// Faint concentric rings behind the tree plus bracket marks in the four corners.
private object TreeBackdropDraw : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        with(scope) {
        val width = size.width
        val height = size.height
        val arcColor = Color(0xFFB8892F)
        val center = Offset(width * 0.5f, height * 0.46f)
        var radius = width * 0.30f
        repeat(4) {
            drawCircle(
                (arcColor.copy(alpha = 0.06f)),
                radius,
                center,
                style = Stroke(1.dp.toPx())
            )
            // Each ring's radius grows by 12% of the width. On a canvas 1000 px wide the radii are
            // 300, 420, 540 and 660 px, so the outer rings can extend past the edges.
            radius += width * 0.12f
        }
        val padding = 18.dp.toPx()
        val armLength = 26.dp.toPx()
        // Each pair picks one corner. A 0 places the mark at the padding inset and points its arm
        // inward, while a 1 measures from the far edge and points back inward.
        listOf(0f to 0f, 1f to 0f, 0f to 1f, 1f to 1f).forEach { (xMul, yMul) ->
            val x = if (xMul == 0f) padding else width - padding
            val y = if (yMul == 0f) padding else height - padding
            drawLine(
                (arcColor.copy(alpha = 0.30f)),
                Offset(x, y),
                Offset(x + if (xMul == 0f) armLength else -armLength, y),
                1.2f.dp.toPx()
            )
            drawLine(
                (arcColor.copy(alpha = 0.30f)),
                Offset(x, y),
                Offset(x, y + if (yMul == 0f) armLength else -armLength),
                1.2f.dp.toPx()
            )
        }
        }
    }
}

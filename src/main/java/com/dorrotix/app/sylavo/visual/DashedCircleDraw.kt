/*
 * Draws a dashed gold ring at 30% alpha, sized to the canvas's shorter side.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import com.dorrotix.app.ui.screens.sylavo.Paper

internal object DashedCircleDraw : (DrawScope) -> Unit {
    override fun invoke(canvas: DrawScope) {
        canvas.drawCircle(
            color = Paper.gold.copy(alpha = 0.30f),
            radius = canvas.size.minDimension / 2 - canvas.run { 1.dp.toPx() },
            style = Stroke(
                width = canvas.run { 1.2f.dp.toPx() },
                pathEffect = PathEffect.dashPathEffect(floatArrayOf(7f, 6f), 0f),
            ),
        )
    }
}

/*
 * Draws a dashed vertical connector from top to bottom through the horizontal centre of the
 * canvas, in gold at 35% alpha.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import com.dorrotix.app.ui.screens.sylavo.Paper

internal object TreeLinkDraw : (DrawScope) -> Unit {
    override fun invoke(canvas: DrawScope) {
        val color = Paper.gold.copy(alpha = 0.35f)
        // The stroke is 1dp wide, but the 4-pixel dashes and gaps are raw pixels and look shorter
        // on denser screens.
        canvas.drawLine(
            color = color,
            start = Offset(canvas.size.width / 2f, 0f),
            end = Offset(canvas.size.width / 2f, canvas.size.height),
            strokeWidth = canvas.run { 1.dp.toPx() },
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(4f, 4f), 0f),
        )
    }
}

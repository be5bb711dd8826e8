/*
 * Draws a horizontal line across the full width at y = 6 and a ringed node at the horizontal
 * midpoint of that line, as a stateless draw callback.
 */
package com.dorrotix.app.sylavo.media

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

internal object MediaLibraryPageDrawLambda : (DrawScope) -> Unit {
    override fun invoke(it: DrawScope) = with(it) {
                // 轨道线
                drawLine(
                    color = Color(0xFFC8892F), start = Offset(0f, 6f),
                    end = Offset(size.width, 6f), strokeWidth = 1.5f,
                )
                // hub 结点（底色圆 + 描边圈）
                drawCircle(
                    color = Color(0xFFFBF3E6),
                    radius = 8f, center = Offset(size.width / 2f, 6f),
                )
                // Drawn after the filled 8-radius circle so the 4.5-radius stroked ring sits on
                // top of it at the same center.
                drawCircle(
                    color = Color(0xFFC8892F),
                    radius = 4.5f, center = Offset(size.width / 2f, 6f),
                    style = Stroke(width = 1.4f),
                )
    }
}

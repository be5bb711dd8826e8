/*
 * Draws a gold clock glyph that fills the canvas: an outlined circle plus two hands from the
 * centre, all in the same stroke width and colour.
 */
package com.dorrotix.app.ui.screens.sylavo

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

/** 手绘金色时钟：细线圆圈加两根指针。 */
private object TimelineGlyphDraw : Function1<DrawScope, Unit> {
    override operator fun invoke(scope: DrawScope) {
        val w = scope.size.width
        val h = scope.size.height
        val stroke = with(scope) { 1.4.dp.toPx() }
        val c = Offset(w / 2, h / 2)
        // The radius is half the shorter side minus 1dp, which keeps the 1.4dp stroke inside the
        // bounds; for example, 40x30 px at density 1 gives r = 14.
        val r = (scope.size.minDimension / 2) - with(scope) { 1.dp.toPx() }
        scope.drawCircle(
            color = Paper.goldInk.copy(alpha = 0.8f),
            radius = r,
            style = Stroke(width = stroke),
        )
        // 中心时针
        scope.drawLine(
            color = Paper.goldInk.copy(alpha = 0.8f),
            start = c,
            end = Offset(c.x, c.y - h * 0.26f),
            strokeWidth = stroke,
        )
        // This hand points right and is 22% of the width long, while the upward hand above is 26%
        // of the height.
        scope.drawLine(
            color = Paper.goldInk.copy(alpha = 0.8f),
            start = c,
            end = Offset(c.x + w * 0.22f, c.y),
            strokeWidth = stroke,
        )
    }
}

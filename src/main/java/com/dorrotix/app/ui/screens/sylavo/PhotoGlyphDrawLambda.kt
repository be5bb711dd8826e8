/*
 * Draws a small outlined photo glyph in gold ink at 65% alpha: a rounded frame, a small circle and
 * a zigzag line. Every position is a fraction of the canvas size, so the glyph scales to any size.
 */
package com.dorrotix.app.ui.screens.sylavo

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

private object PhotoGlyphDrawLambda : (DrawScope) -> Unit {
    override fun invoke(canvas: DrawScope) {
        // The scope is needed so that `toPx` can turn the dp sizes into pixels using the canvas
        // density.
        with(canvas) {
            val width = canvas.size.width
            val height = canvas.size.height
            val color = Paper.goldInk.copy(alpha = 0.65f)
            val strokeWidth = 1.4f.dp
            // The frame spans 12–88% of the width and 18–82% of the height; on a 100px canvas that
            // is x 12 to 88.
            canvas.drawRoundRect(color, Offset(width * 0.12f, height * 0.18f), Size(width * 0.76f, height * 0.64f), CornerRadius(3.dp.toPx()), Stroke(strokeWidth.toPx()))
            canvas.drawCircle(color, 2.2f.dp.toPx(), Offset(width * 0.34f, height * 0.38f), style = Stroke(1.2f.dp.toPx()))
            // The three segments share endpoints at (0.42, 0.5) and (0.62, 0.68), so they join
            // into one unbroken zigzag.
            canvas.drawLine(color, Offset(width * 0.2f, height * 0.72f), Offset(width * 0.42f, height * 0.5f), strokeWidth.toPx())
            canvas.drawLine(color, Offset(width * 0.42f, height * 0.5f), Offset(width * 0.62f, height * 0.68f), strokeWidth.toPx())
            canvas.drawLine(color, Offset(width * 0.62f, height * 0.68f), Offset(width * 0.8f, height * 0.54f), strokeWidth.toPx())
        }
    }
}

/*
 * Draws a soft elliptical shadow that fills the drawing area's width and height. The canvas is
 * scaled around its center, and the saved state is put back afterwards.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.drawscope.DrawScope

/** 画接触阴影：径向渐变的圆按高宽比纵向压扁成椭圆。 */
private object XiaoshunHeroShadowDrawer : (DrawScope) -> Unit {
    override fun invoke(drawBehind: DrawScope) = with(drawBehind) {
        val diameter = size.width
        val shadowHeight = size.height
        val anchor = androidx.compose.ui.geometry.Offset(center.x, center.y)
        // If either side is zero, negative or NaN, nothing is drawn, and no scale factor is
        // computed from a zero width.
        if (!(diameter > 0f && shadowHeight > 0f)) return@with
        val canvas = drawContext
        val previousSize = canvas.size
        canvas.canvas.save()
        try {
            // The vertical factor is height over width. For example, a 100 by 20 area gives 0.2,
            // so a circle of diameter 100 becomes a 100 by 20 ellipse with the same center.
            canvas.transform.scale(1f, shadowHeight / diameter, anchor)
            drawCircle(
                brush = Brush.radialGradient(
                    colors = listOf(ContactShadowColor, ContactShadowColor.copy(alpha = 0f)),
                    center = anchor,
                    radius = diameter / 2f,
                ),
                radius = diameter / 2f,
                center = anchor,
            )
        } finally {
            // The restore runs in finally, so the scale does not leak into later drawing even if
            // the draw throws.
            canvas.canvas.restore()
            canvas.size = previousSize
        }
    }
}

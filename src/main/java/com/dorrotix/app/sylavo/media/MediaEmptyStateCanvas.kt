/*
 * Draws a fixed empty-state illustration into whatever DrawScope it receives, scaling every
 * coordinate by the current canvas width and height so the picture fits any size. Shapes are
 * painted in order, so the ground line and circles appear on top of the filled backdrop.
 */
package com.dorrotix.app.sylavo.media

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope

internal data object MediaEmptyStateCanvas : Function1<DrawScope, Unit> {
    override fun invoke(canvas: DrawScope) {
        val w = canvas.size.width
        val h = canvas.size.height
        // Arched backdrop standing on a ground line, with a few circles in front of it.
        val vault = Path().apply {
            moveTo(w * 0.12f, h * 1f)
            lineTo(w * 0.12f, h * 0.46f)
            // Both control points sit at 0.16h while the ends are at 0.46h, so the curve's peak
            // lands near 0.235h (0.125·0.46·2 + 0.375·0.16·2).
            cubicTo(w * 0.12f, h * 0.16f, w * 0.88f, h * 0.16f, w * 0.88f, h * 0.46f)
            lineTo(w * 0.88f, h * 1f)
            close()
        }
        canvas.drawPath(
            vault,
            brush = Brush.verticalGradient(
                listOf(
                    Color(0xFFF6E2C4),
                    Color(0xFFEFD3AC),
                ),
            ),
        )
        // The ground line runs from 0.06w to 0.94w, wider than the backdrop's 0.12w to 0.88w, so
        // it overhangs both sides.
        canvas.drawLine(
            Color(0xFFB98B54),
            Offset(w * 0.06f, h),
            Offset(w * 0.94f, h),
            strokeWidth = 4f,
        )
        // Radii scale with width only, so circles stay round on non-square canvases.
        canvas.drawCircle(Color(0xFFF1DDC0), w * 0.10f, Offset(w * 0.5f, h * 0.55f))
        canvas.drawCircle(
            Color(0xFFE7CBA6),
            w * 0.055f,
            Offset(w * 0.40f, h * 0.72f),
        )
        canvas.drawCircle(
            Color(0xFFE7CBA6),
            w * 0.055f,
            Offset(w * 0.60f, h * 0.72f),
        )
        // Centred at 0.10h, this dot sits above the arch peak.
        canvas.drawCircle(
            Color(0xFFC8892F),
            w * 0.018f,
            Offset(w * 0.5f, h * 0.10f),
        )
    }
}

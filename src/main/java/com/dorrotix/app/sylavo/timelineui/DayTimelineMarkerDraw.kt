/*
 * Draws a timeline marker: a full-height vertical LineB stroke down the canvas's horizontal
 * center, with a filled dot on it.
 */
package com.dorrotix.app.sylavo.timelineui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

internal object DayTimelineMarkerDraw : (DrawScope) -> Unit {
    override fun invoke(p1: DrawScope) = p1.run {
            val x = size.width / 2f
            drawLine(LineB, Offset(x, 0f), Offset(x, size.height), strokeWidth = 2f)
            // The dot is a fixed 44px from the top, whatever the canvas height.
            drawCircle(color = Color(0xFFE9A93B), radius = 6.5f, center = Offset(x, 44f))
        }
}

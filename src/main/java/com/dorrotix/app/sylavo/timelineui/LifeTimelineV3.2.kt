/*
 * Draws a pill-shaped, clickable timeline chip whose fill, text colour and font weight all switch
 * on the on flag.
 */
package com.dorrotix.app.sylavo.timelineui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorrotix.app.ui.screens.sylavo.Paper

@Composable
private fun TimelineChip(text: String, on: Boolean, onClick: ()->Unit) {
    // RoundedCornerShape(50) means 50 percent, which gives fully round ends. Clipping first keeps
    // the fill and click ripple inside the pill, and padding last makes the whole padded area
    // clickable.
    Box(Modifier.clip(RoundedCornerShape(50)).background(if (on) Paper.ink else Paper.card).clickable(onClick = onClick).padding(horizontal = 13.dp, vertical = 6.dp)) {
        Text(text, color = if (on) Paper.bg else Paper.ink2, fontSize = 12.5.sp, fontWeight = if (on) FontWeight.SemiBold else FontWeight.Normal)
    }
}

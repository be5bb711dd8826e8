/*
 * Draws a pill-shaped back control, a chevron and a label in one row, tinted for light or dark
 * surfaces, that calls onClick when tapped.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The light flag picks the pale ink and a white-tinted fill; otherwise the darker ink sits on a
 * black-tinted fill.
 */
private val BACK_INK = Color(0xFF6B5F56)
private val BACK_INK_LIGHT = Color(0xFFE9EDF5)

@Composable
fun LifeBack(label: String = "返回", light: Boolean = false, onClick: () -> Unit) {
    val ink = if (light) BACK_INK_LIGHT else BACK_INK
    // Translucent ARGB fill that lets the surface underneath show through.
    val bg = Color(if (light) 0x1FFFFFFF else 0x0F000000)
    // Order matters: the outer padding stays outside the tap area, clip comes before background so
    // the fill is rounded, and the inner horizontal padding lies inside the clickable region.
    Row(
        modifier = Modifier
            .padding(top = 8.dp, bottom = 4.dp)
            .defaultMinSize(minHeight = 44.dp)
            .clip(RoundedCornerShape(999.dp))
            .background(bg)
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The chevron glyph is set larger than the label.
        Text("‹", color = ink, fontSize = 22.sp)
        Spacer(Modifier.width(6.dp))
        Text(label, color = ink, fontSize = 16.5.sp)
    }
}

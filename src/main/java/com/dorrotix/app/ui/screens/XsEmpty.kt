/*
 * Empty-state line of a panel: a small accent dot, a sentence saying nothing is recorded yet and
 * a caption pointing at what to do.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType

/**
 * Lays out one row that holds a 10 dp filled circle in the caller's accent colour, a medium gap,
 * and then a column with the text above the caption. Centring the row vertically lines the dot up
 * with the middle of the two lines of text, whatever their heights.
 */
@Composable
fun XsEmpty(
    text: String,
    caption: String,
    accent: Color,
) {
    // The vertical padding of AppSpacing.sm keeps this line apart from neighbouring entries in the
    // panel.
    Row(
        Modifier.fillMaxWidth().padding(vertical = AppSpacing.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The dot is a Spacer. Clipping to CircleShape before drawing the background is what makes
        // the fill round; with the calls the other way round it would paint a square.
        Spacer(Modifier.size(10.dp).clip(CircleShape).background(accent))
        Spacer(Modifier.width(AppSpacing.md))
        Column {
            // The sentence is body-sized, semi-bold and in the secondary colour. The caption below
            // is smaller and tertiary, which gives the two lines clearly different weights.
            Text(text, color = AppColors.textSecondary, fontSize = AppType.body, fontWeight = FontWeight.W500)
            Text(caption, color = AppColors.textTertiary, fontSize = AppType.caption)
        }
    }
}

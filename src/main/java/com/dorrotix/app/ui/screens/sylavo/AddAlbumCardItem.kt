/*
 * Draws a grid cell with a fixed 112 dp height, rounded corners and a translucent gold border.
 * Tapping it sets the shared albumDialog flag to true, so whatever observes that state can react.
 * The click lambda comes from AddAlbumCardItemOnClick.
 */
package com.dorrotix.app.ui.screens.sylavo

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class AddAlbumCardItem(
    private val albumDialog: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope) {
        Column(
            modifier = Modifier
                .height(112.dp)
                .clip(RoundedCornerShape(18.dp))
                .background(Paper.card.copy(alpha = 0.55f))
                .border(1.dp, Paper.gold.copy(alpha = 0.45f), RoundedCornerShape(18.dp))
                .clickable(
                    onClick = remember { AddAlbumCardItemOnClick(albumDialog) }
                ),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A plus glyph stacked above a smaller label, both centred by the Column arrangement.
            Text("＋", color = Paper.goldInk, fontSize = 26.sp)
            Text("新建相册", color = Paper.goldInk, fontSize = 12.sp, fontWeight = FontWeight.Medium)
        }
    }
}

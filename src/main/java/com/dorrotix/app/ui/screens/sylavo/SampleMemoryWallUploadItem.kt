/*
 * Draws the upload tile of a lazy grid: a rounded, faintly filled and gold-bordered cell with a
 * plus sign and a label. Tapping it clears the shared tip title and then runs the album callback.
 * The tile reads nothing back; the only state it changes is `tipTitle`.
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * `Content` extends `LazyGridItemScope`, so it can only be called inside a lazy grid item block.
 */
private class SampleMemoryWallUploadItem(
    private val onFromAlbum: () -> Unit,
    private val tipTitle: MutableState<String?>
) {
    @Composable
    fun LazyGridItemScope.Content() {
        // Clip comes before background and clickable, so the fill and the press ripple both follow
        // the 18dp corners. The border uses the same shape so its outline matches.
        Column(
            modifier = Modifier
                .height(112.dp)
                .clip(RoundedCornerShape(18.dp))
                .background(Paper.card.copy(alpha = 0.55f))
                .border(1.dp, Paper.gold.copy(alpha = 0.45f), RoundedCornerShape(18.dp))
                .clickable {
                    // The title is cleared before the callback runs, so a tip the callback sets is
                    // kept.
                    tipTitle.value = null
                    onFromAlbum()
                },
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("＋", fontSize = 26.sp, color = Paper.goldInk)
            Text("从相册上传", fontSize = 12.sp, color = Paper.goldInk, fontWeight = FontWeight.Medium)
        }
    }
}

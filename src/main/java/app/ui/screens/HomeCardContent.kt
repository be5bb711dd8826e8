/*
 * Draws a static life-progress card with a title row, a progress bar with a round thumb, and three
 * labelled markers under the bar. It reads no state: the filled fraction and the thumb position
 * are fixed values, so the card looks the same on every composition.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorrotix.app.ui.theme.AppColors

/** Content of the life-progress card. */
@Composable
private fun ColumnScope.HomeCardContent() {
    Column(
        Modifier.padding(horizontal = 16.dp, vertical = 18.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // SpaceBetween pushes the title to the left edge and the motto to the right edge.
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
            Text("生命进度", color = AppColors.textPrimary, fontSize = 13.sp)
            Text("记录每一天，珍惜每一刻", color = AppColors.textPrimary, fontSize = 13.sp)
        }
        // Children of this Box are stacked in order, so the track is drawn first, then the fill,
        // then the thumb on top.
        Box(Modifier.fillMaxWidth().padding(vertical = 12.dp), contentAlignment = Alignment.TopStart) {
            Box(Modifier.fillMaxWidth().height(4.dp).clip(RoundedCornerShape(4.dp)).background(AppColors.trackBg))
            // The fill spans 32% of the available width.
            Box(Modifier.fillMaxWidth(0.32f).fillMaxHeight().background(AppColors.accent, RoundedCornerShape(4.dp)))
            // The x offset is 32dp minus half of the 14dp size, so the thumb's center sits a fixed
            // 32dp from the left edge rather than at a fraction of the width.
            Box(Modifier.size(14.dp).offset(x = 32.dp - 7.dp, y = 0.dp).clip(CircleShape).background(AppColors.accent), contentAlignment = Alignment.Center) {
                // A white 6dp dot centered in the 14dp accent circle gives the thumb a ring look.
                Box(Modifier.size(6.dp).clip(CircleShape).background(Color.White))
            }
        }
        // SpaceBetween places the three markers at the left edge, the center and the right edge of
        // the row.
        Row(Modifier.fillMaxWidth().padding(horizontal = 2.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
            listOf("出生", "现在", "未来").forEach { s ->
                Column(verticalArrangement = Arrangement.spacedBy(2.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    // Only the marker for "现在" gets a larger 8dp accent dot; the other two get 6dp
                    // dots in the secondary color.
                    Box(Modifier.size(if (s == "现在") 8.dp else 6.dp).clip(CircleShape)
                        .background(if (s == "现在") AppColors.accent else AppColors.textSecondary))
                    Text(s, color = AppColors.textSecondary, fontSize = 10.sp)
                }
            }
        }
    }
}

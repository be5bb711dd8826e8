/*
 * Draws a row of seven day circles. Each circle shows how many of five check-in flags are set for
 * the matching list entry. Entry i feeds label i, and a list shorter than seven leaves the
 * remaining days empty. The count sets both the circle's colour and its text.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.data.local.entity.CheckInEntity

@Composable
fun ColumnScope.CheckInWeekCard(checkIns: State<List<CheckInEntity>>) {
    // A label's index here is matched to the same index in checkIns, so the caller's list order
    // must line up with these labels.
    val days = listOf("一", "二", "三", "四", "五", "六", "日")
    Row(
        Modifier
            .fillMaxWidth()
            .padding(16.dp),
        Arrangement.SpaceEvenly,
        Alignment.Top
    ) {
        // Reading checkIns.value here subscribes this composable to the State, so a new list
        // causes the row to recompose.
        days.forEachIndexed { i, d ->
            val ci = checkIns.value.getOrNull(i)
            // Number of completed items for that day
            val cnt = ci?.let {
                // Counts the flags that are true, giving 0 to 5, and a missing entry falls back to
                // 0. For example, if only doneEarly and doneWater are true, the count is 2.
                listOf(
                    it.doneEarly,
                    it.doneWater,
                    it.doneExercise,
                    it.doneMeditate,
                    it.doneDiet
                ).count { v -> v }
            } ?: 0
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {
                Text(d, color = AppColors.TextMuted, fontSize = 11.sp)
                Spacer(Modifier.height(4.dp))
                Box(
                    Modifier
                        .size(28.dp)
                        .clip(CircleShape)
                        .background(
                            when {
                                // Three or more uses CheckInHigh, one or two uses CheckInLow, and
                                // zero uses CheckInNone, so the example count of 2 gets
                                // CheckInLow.
                                cnt >= 3 -> AppColors.CheckInHigh
                                cnt > 0 -> AppColors.CheckInLow
                                else -> AppColors.CheckInNone
                            }
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // A zero count shows a dash in muted text instead of "0", so empty days look
                    // different from counted ones.
                    Text(
                        if (cnt > 0) "$cnt" else "-",
                        color = if (cnt > 0) Color.White else AppColors.TextMuted,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
        }
    }
}

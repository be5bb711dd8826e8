/*
 * Lays out the body of a daily-health card: a header row with a title and a hint, then three
 * RingItem rings for steps, heart rate and sleep, spread evenly across the width. Each ring gets a
 * progress fraction, found by dividing its value by a fixed target, and a short formatted value
 * string. The composable is an extension on ColumnScope, so it must be called from inside a
 * column-scoped parent.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorrotix.app.ui.theme.AppColors

internal class HealthRingCardContent(
    private val steps: Int,
    private val heartRate: Int,
    private val sleepHours: Float,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        Column(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 18.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    "今日健康",
                    color = AppColors.title,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                Text(
                    "数据可编辑",
                    color = AppColors.secondary,
                    fontSize = 12.sp,
                )
            }

            Spacer(Modifier.height(8.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top,
            ) {
                RingItem(
                    label = "步数",
                    progress = (steps / 10000f),
                    value = "${steps / 1000}.${(steps % 1000) / 100}k",
                    subtitle = "目标 10k",
                    color = AppColors.accent,
                )
                RingItem(
                    label = "心率",
                    progress = (heartRate / 100f),
                    value = heartRate.toString(),
                    subtitle = "静息",
                    color = AppColors.accent,
                )
                RingItem(
                    label = "睡眠",
                    progress = (sleepHours / 9f),
                    value = "${sleepHours.toInt()}h",
                    subtitle = "建议 7-9h",
                    color = if (sleepHours < 6f) AppColors.warning else AppColors.accent,
                )
            }
        }
    }
}

/*
 * Renders a daily check-in card from five boolean flags. It counts how many flags are true, shows
 * that count out of five, draws five tappable circles that report their position through onToggle,
 * and fills a progress bar at 20 percent per checked item. The card only reads the flags and
 * forwards taps, so a toggle appears only after the caller passes new values back in. Below a
 * divider it shows a fixed family-updates heading and placeholder text.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorrotix.app.ui.theme.AppColors

@Composable
fun CheckInCardContent(
    checkMorning: Boolean,
    checkWater: Boolean,
    checkExercise: Boolean,
    checkMeditation: Boolean,
    checkDiet: Boolean,
    onToggle: OptionSelectListener
) {
    Column(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 18.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Each true flag adds one, so checked ranges from 0 to 5 and does not depend on the list
        // order.
        val checked = listOf(checkMorning, checkWater, checkExercise, checkMeditation, checkDiet).count { it }
        // Each item is worth 20, so three checked gives 60 and all five give 100; percent never
        // exceeds 100.
        val percent = checked * 20

        Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.CenterVertically) {
            Text("📋 今日打卡", fontSize = 16.sp, color = AppColors.textPrimary, fontWeight = FontWeight.W600)
            Text("$checked / 5", fontSize = 13.sp, color = AppColors.textSecondary)
        }

        // 可点击 5 个圆环
        Spacer(Modifier.height(10.dp))
        Row(
            Modifier.fillMaxWidth(),
            Arrangement.SpaceEvenly,
            Alignment.Top
        ) {
            // The index sent to onToggle follows the parameter order: 0 morning, 1 water, 2
            // exercise, 3 meditation, 4 diet. The caller must map the same indices back to the
            // same flags.
            CheckInCircle("🌅", "早起", checkMorning, onClick = { onToggle.invoke(0) })
            CheckInCircle("💧", "喝水", checkWater, onClick = { onToggle.invoke(1)  })
            CheckInCircle("🏃", "运动", checkExercise, onClick = { onToggle.invoke(2)   })
            CheckInCircle("🧘", "冥想", checkMeditation, onClick = { onToggle.invoke(3)  })
            CheckInCircle("🥗", "健康饮食", checkDiet, onClick = { onToggle.invoke(4)   })
        }

        // 完成度
        Spacer(Modifier.height(12.dp))
        Row(Modifier.fillMaxWidth(), Arrangement.Start, Alignment.CenterVertically) {
            Text("完成度", fontSize = 13.sp, color = AppColors.textSecondary)
            Spacer(Modifier.width(12.dp))
            // The track uses weight(1f) to take whatever width is left between the label and the
            // percentage text, and progressBg colours the unfilled part.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(4.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(AppColors.progressBg)
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth(if (percent > 0)  percent.toFloat() / 100f else 0f)
                        .fillMaxHeight()
                        .background(
                            AppColors.accent,
                            shape = RoundedCornerShape(4.dp)
                        )
                )
            }
            Spacer(Modifier.width(12.dp))
            Text("$percent%", fontSize = 13.sp, color = AppColors.textSecondary)
        }
        Spacer(Modifier.height(12.dp))
        HorizontalDivider(color = AppColors.divider, thickness = 0.5.dp)

        Spacer(Modifier.height(12.dp))
        Text("👨‍👩‍👧 家人动态", fontSize = 12.sp, color = AppColors.SectionTitle)

        Spacer(Modifier.height(6.dp))
        // This is fixed placeholder text; nothing in this card reads family data.
        androidx.compose.material3.Text(
            text = "还没有家人动态，邀请家人后这里会展示他们的近况",
            fontSize = 13.sp,
            color = AppColors.textSecondary
        )
    }
}

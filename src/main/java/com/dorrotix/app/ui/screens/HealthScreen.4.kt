package com.dorrotix.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorrotix.app.ui.components.XsIcons
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppShapes
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType

// Blood pressure tile: shows the systolic/diastolic reading, an icon, and whether a reading was recorded.
@Suppress("LongMethod", "FunctionNaming")
@Composable
private fun BloodPressureTile(systolic: Int, diastolic: Int) {
    // A reading counts as recorded only when both values are positive, so 120 systolic with 0
    // diastolic gives false.
    val recorded = systolic > 0 && diastolic > 0
    // The dash placeholder appears only when both values are zero or below; a mixed pair such as
    // 120 and 0 still shows "120/0" while the status label reads unrecorded.
    val display = if (systolic <= 0 && diastolic <= 0) "--" else "${intText(systolic)}/${intText(diastolic)}"
    // Clipping comes before the background so the fill follows the card's rounded corners, and the
    // border takes the same shape so its outline matches the fill.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(AppShapes.card)
            .background(color = AppColors.bgGradTop)
            .border(width = AppSpacing.hairline, color = AppColors.cardBorder, shape = AppShapes.card)
            .padding(horizontal = AppSpacing.lg, vertical = AppSpacing.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // This icon badge is also clipped before its background is filled, so it is drawn as a
        // tinted rounded square with the icon centred in it.
        Box(
            modifier = Modifier
                .size(AppSpacing.huge).clip(AppShapes.small).background(AppColors.catMemorySoft),
            contentAlignment = Alignment.Center,
        ) {
            // A null content description marks the icon as decorative, so accessibility services
            // skip it.
            Icon(
                imageVector = XsIcons.life, contentDescription = null, modifier = Modifier.size(24.dp),
                tint = AppColors.catMemorySolid,
            )
        }
        Spacer(Modifier.width(AppSpacing.md))
        // The weight takes all width left after the icon and spacer, which pushes the status text
        // to the row's far end.
        Column(
            modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(text = "血压", color = AppColors.textSecondary, fontSize = AppType.sub)
            Spacer(Modifier.height(AppSpacing.xxs))
            // Bottom alignment keeps the small unit text on the baseline area of the much larger
            // number.
            Row(verticalAlignment = Alignment.Bottom) {
                // Setting one line plus negative letter spacing keeps long readings like "180/110"
                // compact and unwrapped.
                Text(
                    text = display, color = AppColors.catMemorySolid, fontSize = AppType.number,
                    fontWeight = FontWeight.W700, letterSpacing = (-1.5).sp, maxLines = 1,
                )
                Spacer(Modifier.width(AppSpacing.sm))
                Text(text = "mmHg", color = AppColors.textTertiary, fontSize = AppType.caption)
            }
        }
        // The status follows the stricter both-positive rule, not the rule that chose the
        // displayed text.
        Text(
            text = if (recorded) "已录入" else "未录入",
            color = AppColors.textTertiary, fontSize = AppType.caption,
        )
    }
}

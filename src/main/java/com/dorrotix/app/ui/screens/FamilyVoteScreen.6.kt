/*
 * Turns vote status and the user's own choice strings into the labels and colours shown on the
 * family vote screen. StatusBadge picks a background, text colour and label for each status and
 * draws them as a pill-shaped caption. myChoiceLabel maps a stored choice to its label.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppShapes
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType

// Colour constants used for vote status badges.
private val PassGreen = Color(0xFF2E7D32)
private val PassGreenSoft = Color(0xFFE4F3E8)
private val CoolingYellowSoft = Color(0xFFFDF3E0)

@Composable
private fun StatusBadge(status: String) {
    // Any status other than the three listed, including an unexpected string, gets the gold
    // in-progress style.
    val (bg, fg, label) = when (status) {
        "passed" -> Triple(PassGreenSoft, PassGreen, "已生效")
        "rejected" -> Triple(AppColors.dangerSoft, AppColors.dangerAction, "未通过")
        "cooling" -> Triple(CoolingYellowSoft, Color(0xFFB26A00), "冷静中")
        else -> Triple(AppColors.brandGoldLight, AppColors.brandGold, "进行中")
    }
    // Clip comes before background so the fill stays inside the pill, and padding comes after it
    // so the padded area is also coloured.
    Text(
        label,
        color = fg,
        fontSize = AppType.caption,
        fontWeight = FontWeight.W700,
        modifier = Modifier
            .clip(AppShapes.pill)
            .background(bg)
            .padding(horizontal = AppSpacing.sm, vertical = 3.dp)
    )
}

/**
 * A null choice or any unrecognised value gets the not-voted label.
 */
private fun myChoiceLabel(choice: String?): String = when (choice) {
    "approve" -> "我：赞成"
    "reject" -> "我：反对"
    "abstain" -> "我：弃权"
    else -> "我：未投"
}

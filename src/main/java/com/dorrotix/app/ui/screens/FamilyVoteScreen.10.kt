/*
 * Formatting helpers and a choice button for the voting screens. Deadlines arrive as ISO-8601
 * instant strings and become remaining-time phrases, mm:ss or hh:mm:ss countdowns, or local "MM-dd
 * HH:mm" labels, while amounts move between a yuan text field and whole cents. The live variants
 * take the current time as an epoch-millisecond nowTick argument instead of reading the clock, so
 * one shared tick keeps all labels consistent. Every parser catches failures and returns an empty
 * string or 0, so a bad value shows as a blank label.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.dorrotix.app.data.family.FamilyVoteApi
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppShapes
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType

import java.time.format.DateTimeFormatter

// Lifeline 投票系统 —— 三态卡片 / 详情 / 发起。

private fun remainingText(deadlineAt: String): String {
    // Reads the system clock directly, so the text only changes when the caller runs it again; an
    // unparsable deadlineAt yields an empty string.
    return try {
        val dl = java.time.Instant.parse(deadlineAt)
        val d = java.time.Duration.between(java.time.Instant.now(), dl)
        if (d.isNegative || d.isZero) {
            "已到截止时间"
        } else {
            val days = d.toDays()
            // toHours counts total hours, so % 24 keeps only the hours left after whole days: 49
            // hours gives 2 days 1 hour.
            val hours = d.toHours() % 24
            when {
                days > 0 -> "剩 $days 天 $hours 小时"
                hours > 0 -> "剩 $hours 小时"
                else -> "剩不到 1 小时"
            }
        }
    } catch (_: Throwable) {
        ""
    }
}

/** 以 nowTick（毫秒）计算到截止时间的剩余 → "剩 X 天 Y 小时" / "剩 X 小时" / "剩不到 1 小时" / "已到截止时间"。 */
private fun remainingTextLive(deadlineAt: String, nowTick: Long): String {
    return try {
        // Negative once the deadline has passed, which the first branch catches. Example:
        // 90,000,000 ms left gives 1 day and 1 hour.
        val ms = java.time.Instant.parse(deadlineAt).toEpochMilli() - nowTick
        when {
            ms <= 0L -> "已到截止时间"
            ms / 86_400_000L > 0 -> {
                val days = ms / 86_400_000L
                val hours = (ms % 86_400_000L) / 3_600_000L
                "剩 $days 天 $hours 小时"
            }
            ms / 3_600_000L > 0 -> "剩 ${ms / 3_600_000L} 小时"
            else -> "剩不到 1 小时"
        }
    } catch (_: Throwable) {
        ""
    }
}

/** 倒计时显示（mm:ss / hh:mm:ss）。 */
private fun formatCountdown(ms: Long): String {
    // Negative input clamps to zero and milliseconds truncate to whole seconds: 3,725,000 ms is
    // 3725 s, giving 01:02:05, while 59,999 ms gives 00:59.
    val total = (ms.coerceAtLeast(0L)) / 1000
    val h = total / 3600
    val m = total % 3600 / 60
    val s = total % 60
    // Locale.US keeps ASCII digits whatever the device locale is.
    return if (h > 0) "%02d:%02d:%02d".format(java.util.Locale.US, h, m, s) else "%02d:%02d".format(java.util.Locale.US, m, s)
}

private fun formatDeadline(iso: String): String {
    return try {
        // Converted in the device's default time zone, so the same deadline shows different clock
        // times on devices in different zones.
        DateTimeFormatter.ofPattern("MM-dd HH:mm")
            .format(java.time.Instant.parse(iso).atZone(java.time.ZoneId.systemDefault()))
    } catch (_: Throwable) {
        ""
    }
}

/**
 * 金额输入（元）→ 分：跳过首尾空白；空字符串、不可解析或不大于 0 时返回 0。
 */
private fun parseAmountCents(text: String): Long {
    val s = text.trim()
    if (s.isEmpty()) return 0L
    return try {
        val n = s.toDouble()
        // Rounds to the nearest cent, so "3.456" becomes 346.
        if (n <= 0.0) 0L else Math.round(n * 100.0)
    } catch (_: Throwable) {
        0L
    }
}

private val PassGreen = Color(0xFF2E7D32)

@Composable
private fun VoteChoiceButton(
    label: String,
    icon: ImageVector,
    selected: Boolean,
    color: Color,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // A selected button fills with the full color and draws white content; an unselected one uses
    // a 12% tint and draws in the color itself.
    val bg = if (selected) color else color.copy(alpha = 0.12f)
    val fg = if (selected) Color.White else color
    Column(
        modifier = modifier
            .clip(AppShapes.chip)
            .background(bg)
            .clickable { onClick() }
            .padding(vertical = AppSpacing.md),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(icon, contentDescription = label, tint = fg, modifier = Modifier.size(22.dp))
        Spacer(Modifier.height(AppSpacing.xs))
        Text(label, color = fg, fontSize = AppType.sub, fontWeight = FontWeight.W600)
    }
}

/**
 * Null or unrecognized choices fall through to the tertiary text color.
 */
private fun choiceColor(choice: String?): Color = when (choice) {
    "approve" -> PassGreen
    "reject" -> AppColors.dangerAction
    "abstain" -> AppColors.textSecondary
    else -> AppColors.textTertiary
}

// ---- 辅助 ----
private fun formatAmount(cents: Long): String {
    // Zero or negative cents mean no amount is involved; 12345 cents formats as ¥123.45.
    if (cents <= 0) return "不涉及金额"
    return "¥" + "%.2f".format(java.util.Locale.US, cents / 100.0)
}

/**
 * Gives the milliseconds left in the cooling period: 0 when coolingUntil is null or unparsable,
 * and negative once it has passed.
 */
private fun coolingLeftAt(v: FamilyVoteApi.VoteSummary, nowTick: Long): Long {
    val until = v.coolingUntil ?: return 0L
    return try {
        java.time.Instant.parse(until).toEpochMilli() - nowTick
    } catch (_: Throwable) {
        0L
    }
}

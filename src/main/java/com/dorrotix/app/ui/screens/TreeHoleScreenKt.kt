/*
 * Builds a scrollable mood page from two view-model state flows: the current health record, for
 * today's pick, and the monthly records, for history. Monthly records are turned into a map keyed
 * by date string. The 30-day strip and the 7-day row both read that map with
 * `LocalDate.toString()` keys, so a record's `dateKey` must use the same yyyy-MM-dd form or that
 * day shows as unrecorded. Tapping a face calls `setMood`, and the highlight follows `health.mood`
 * when the flow emits again. A local flag shows an invite dialog drawn after the scrolling column.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorrotix.app.ui.components.MoodFace
import com.dorrotix.app.ui.components.MoodInviteDialog
import com.dorrotix.app.ui.components.MoodStrip
import com.dorrotix.app.ui.components.XsIcons
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppShapes
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType
import com.dorrotix.app.ui.theme.warmBgBrush
import com.dorrotix.app.viewmodel.AppViewModel
import java.time.LocalDate

/**
 * `onBack` is handed to the top bar. `onGoFamily` defaults to a no-op, so callers that omit it get
 * a dialog action that only closes the dialog.
 */
@Composable
private fun MoodPage(viewModel: AppViewModel, onBack: () -> Unit, onGoFamily: () -> Unit = {}) {
    val health by viewModel.health.collectAsState()
    val monthly by viewModel.monthlyHealth.collectAsState()
    // Plain `remember` keeps the dialog flag across recompositions, but it is reset to false if
    // the composable leaves the composition.
    var showInvite by remember { mutableStateOf(false) }

    // The map is rebuilt only when the monthly list changes. With `associate`, if two records
    // share a `dateKey`, the later one in the list wins.
    val moodByDate = remember(monthly) {
        monthly.associate { it.dateKey to it.mood }
    }
    // Computed once on first composition and ordered oldest first: index 0 is six days ago and
    // index 6 is today.
    val days = remember { (6 downTo 0).map { LocalDate.now().minusDays(it.toLong()) } }
    // Same scheme over 30 days, so the strip always has exactly 30 entries, oldest first.
    val days30 = remember { (29 downTo 0).map { LocalDate.now().minusDays(it.toLong()) } }
    // Each pair is a label of month and day without leading zeros, plus that day's mood. A day
    // with no record gets 0, for example a label like "3/5" paired with 0.
    val dayMoods30 = remember(days30, moodByDate) {
        days30.map { d -> "${d.monthValue}/${d.dayOfMonth}" to (moodByDate[d.toString()] ?: 0) }
    }
    // Counts only days with a mood above 0, so the subtitle's number is between 0 and 30.
    val recorded30 = dayMoods30.count { it.second > 0 }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(warmBgBrush)
            .verticalScroll(rememberScrollState())
    ) {
        BackTopBar("心情", XsIcons.mood, AppColors.catAnniversarySolid, onBack)

        Column(modifier = Modifier.padding(horizontal = AppSpacing.xl)) {
            // 近 30 天心情格，一格一天
            SectionCardCompat(
                title = "近 30 天",
                subtitle = "近 30 天记了 $recorded30 天 · 一格一天",
            ) {
                // Receives the 30 label/mood pairs in date order, oldest first.
                MoodStrip(dayMoods30)
                Spacer(Modifier.height(AppSpacing.sm))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    // Left caption is the oldest day's label. The empty-string fallback never
                    // shows, since the list is never empty.
                    Text(
                        dayMoods30.firstOrNull()?.first ?: "",
                        color = AppColors.textTertiary, fontSize = AppType.caption
                    )
                    Text(
                        "颜色越深 = 当天记的档次越高",
                        color = AppColors.textTertiary, fontSize = AppType.caption
                    )
                    // Right caption is the newest label, which is always today's date.
                    Text(
                        dayMoods30.lastOrNull()?.first ?: "",
                        color = AppColors.textTertiary, fontSize = AppType.caption
                    )
                }
            }
            Spacer(Modifier.height(AppSpacing.lg))

            // 今天的心情：点一档记下
            SectionCardCompat(
                title = "今天的心情",
                subtitle = "只记心情，不做评价 · 仅存本机",
            ) {
                // A mood of 0 or below means nothing is recorded today, so the prompt is shown
                // instead of the label.
                val mood = health.mood
                Text(
                    if (mood > 0) "已记为「${moodLabel(mood)}」" else "选一个最接近的",
                    color = AppColors.textSecondary, fontSize = AppType.sub
                )
                Spacer(Modifier.height(AppSpacing.md))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    // Exactly one of levels 1 to 5 is highlighted when `health.mood` equals it. A
                    // stored value outside that range highlights none.
                    for (level in 1..5) {
                        val selected = health.mood == level
                        Column(
                            modifier = Modifier
                                .clip(AppShapes.button)
                                .background(if (selected) AppColors.catAnniversarySoft else Color.Transparent)
                                .clickable { viewModel.setMood(level) }
                                .padding(vertical = AppSpacing.sm, horizontal = AppSpacing.md),
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            // The selected face is drawn larger, 36 dp versus 30 dp, and in the
                            // ink colour, so the current choice stands out without any extra
                            // marker.
                            MoodFace(
                                level, if (selected) 36.dp else 30.dp,
                                if (selected) AppColors.catAnniversaryInk else AppColors.catAnniversarySolid
                            )
                            Spacer(Modifier.height(AppSpacing.xs))
                            Text(
                                moodLabel(level),
                                color = if (selected) AppColors.catAnniversaryInk else AppColors.textSecondary,
                                fontSize = AppType.caption,
                                fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
                            )
                        }
                    }
                }
            }
            Spacer(Modifier.height(AppSpacing.xxl))

            // 近 7 天：每天一格，没记的显示横线
            SectionCardCompat(
                title = "近 7 天",
                subtitle = "只显示记过的天数，不判断好坏",
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    for (d in days) {
                        // Uses the same date-string lookup as the strip. A missing or 0 mood draws
                        // a dash instead of a face.
                        val m = moodByDate[d.toString()] ?: 0
                        // `LocalDate.now()` is read again on every recomposition while `days`
                        // stays fixed. Normally only the last entry matches and is labelled as
                        // today.
                        val isToday = (d == LocalDate.now())
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            if (m > 0) {
                                MoodFace(m, 26.dp, AppColors.catAnniversarySolid)
                            } else {
                                Text("—", color = AppColors.inkDisabled, fontSize = AppType.section)
                            }
                            Spacer(Modifier.height(AppSpacing.xs))
                            Text(
                                if (isToday) "今天" else "${d.monthValue}/${d.dayOfMonth}",
                                color = if (isToday) AppColors.catAnniversaryInk else AppColors.textTertiary,
                                fontSize = AppType.caption,
                                fontWeight = if (isToday) FontWeight.Bold else FontWeight.Normal
                            )
                        }
                    }
                }
            }
            Spacer(Modifier.height(AppSpacing.xxl))

            // 打开邀请对话框
            Button(
                onClick = { showInvite = true },
                modifier = Modifier.fillMaxWidth().height(56.dp),
                shape = AppShapes.button,
                colors = ButtonDefaults.buttonColors(
                    containerColor = AppColors.brandFillSoft,
                    contentColor = AppColors.onBrandFill
                ),
            ) { Text("对家人说", fontSize = AppType.cardTitle) }
            Spacer(Modifier.height(28.dp))
        }
    }
    // The dialog sits outside the scrolling column, so it does not scroll with the page. Both
    // callbacks clear the flag, and the second also calls `onGoFamily` after closing.
    if (showInvite) MoodInviteDialog(viewModel, { showInvite = false }, { showInvite = false; onGoFamily() })
}

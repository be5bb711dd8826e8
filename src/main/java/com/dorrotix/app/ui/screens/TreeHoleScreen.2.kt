/*
 * Renders the tree-hole home screen: a scrolling column with a title, a subtitle, four category
 * cards (mood, social, diet, daily health) and a closing privacy note. TreeHoleHome collects four
 * state flows from AppViewModel and derives small counts from them. It gives each HoleCard its
 * status lines and a highlight flag that is true when that category has nothing recorded. Tapping
 * a card only calls onOpen with the matching TreeHoleSection, so the caller decides what opening a
 * section means.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.background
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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import com.dorrotix.app.ui.components.XsIcons
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppLine
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType
import com.dorrotix.app.ui.theme.warmBgBrush
import com.dorrotix.app.viewmodel.AppViewModel
import java.time.LocalDate

/**
 * Stateless apart from the collected flows; any new emission from the view model recomposes the
 * whole screen, so the counts below are always recomputed from current values.
 */
@Composable
private fun TreeHoleHome(viewModel: AppViewModel, onOpen: (TreeHoleSection) -> Unit) {
    // collectAsState subscribes for as long as this composable stays in the composition, and each
    // value read here triggers recomposition when it changes.
    val health by viewModel.health.collectAsState()
    val diet by viewModel.diet.collectAsState()
    val monthly by viewModel.monthlyHealth.collectAsState()
    val events by viewModel.familyEvents.collectAsState()

    // 近 7 天（含今天）记过心情的天数
    val weekAgo = LocalDate.now().minusDays(6).toString()
    // weekAgo comes from LocalDate.toString, which is ISO yyyy-MM-dd, so the string comparison
    // follows date order only if dateKey uses that same zero-padded format. minusDays(6) plus
    // today gives a seven-day window, and entries with mood 0 are skipped as unrecorded.
    val recentMoodDays = monthly.count { it.mood > 0 && it.dateKey >= weekAgo }
    // Counts how many of the four daily fields are non-zero, from 0 to 4; mood is included even
    // though the daily card's subtitle names only steps, heart rate and sleep. With steps 3000 and
    // sleep 7.5 and the rest at zero, the count is 2.
    val healthItems = listOf(
        health.steps > 0, health.heartRate > 0,
        health.sleepHours > 0f, health.mood > 0,
    ).count { it }

    // verticalScroll lets the column grow past the screen height instead of clipping the lower
    // cards and the privacy note.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(brush = warmBgBrush)
            .verticalScroll(rememberScrollState())
    ) {

        Spacer(modifier = Modifier.height(AppSpacing.sm))

        // 标题行
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = AppSpacing.xl),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "树洞",
                color = AppColors.textPrimary,
                fontSize = AppType.title,
                fontWeight = FontWeight.W700
            )
            // The weighted spacer takes all remaining row width after the title, keeping the title
            // pinned to the start.
            Spacer(modifier = Modifier.weight(1f))
        }

        Spacer(modifier = Modifier.height(AppSpacing.sm))

        Text(
            text = "你的私人角落，只有你和家人看得见",
            fontSize = AppType.sub,
            color = AppColors.textSecondary,
            lineHeight = AppLine.sub,
            modifier = Modifier.padding(horizontal = AppSpacing.xl)
        )

        Spacer(modifier = Modifier.height(AppSpacing.xl))

        // 4 张分类卡
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = AppSpacing.xl),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.lg),
            horizontalAlignment = Alignment.Start
        ) {
            // ── 心情卡 ──
            val depressed = health.mood == 0 && recentMoodDays == 0
            // The highlight flag here needs both today's mood and the last seven days to be empty,
            // so one recorded day in the window turns it off. The other cards check only their own
            // current data.
            HoleCard(
                icon = XsIcons.mood,
                title = "心情",
                subtitle = "记下今天的心情，看看这几天怎么样",
                iconColor = AppColors.catAnniversarySolid,
                items = listOf(
                    if (health.mood > 0) "今日心情：${moodLabel(health.mood)}" else "今日心情：还没有记录",
                    if (recentMoodDays > 0) "近 7 天记了 $recentMoodDays 天" else "近 7 天：还没有记录",
                ),
                onClick = { onOpen(TreeHoleSection.MOOD) },
                highlight = depressed,
                captionHint = "还没记过心情，选一个最接近的就好",
                actionLabel = "去记心情"
            )

            // ── 社交卡 ──
            HoleCard(
                icon = XsIcons.social,
                title = "社交",
                subtitle = "写下想说的话，只存在本机",
                iconColor = AppColors.catMemorySolid,
                items = listOf(
                    if (events.isNotEmpty()) "本机记录 ${events.size} 条" else "还没有记录",
                ),
                onClick = { onOpen(TreeHoleSection.SOCIAL) },
                highlight = events.isEmpty(),
                captionHint = "想说的第一句话，从这里开始",
                actionLabel = "去记录"
            )

            // ── 饮食卡 ──
            HoleCard(
                icon = XsIcons.diet,
                title = "饮食",
                subtitle = "今天吃了什么、喝了几杯水",
                iconColor = AppColors.catPhotoSolid,
                items = listOf(
                    if (diet.hasAny) "已记 ${diet.mealCount}/3 餐 · 饮水 ${diet.waterCups} 杯" else "还没有记录",
                ),
                onClick = { onOpen(TreeHoleSection.DIET) },
                highlight = !diet.hasAny,
                captionHint = "记下今天吃了什么、喝了几杯水",
                actionLabel = "去记饮食"
            )

            // ── 日常卡 ──
            HoleCard(
                icon = XsIcons.health,
                title = "日常",
                subtitle = "步数 · 心率 · 睡眠，只记录不判断",
                iconColor = AppColors.catHealthSolid,
                items = listOf(
                    if (healthItems > 0) "今日已记 $healthItems 项" else "还没有记录",
                ),
                onClick = { onOpen(TreeHoleSection.HEALTH) },
                highlight = healthItems == 0,
                captionHint = "记下今天的步数、心率或睡眠",
                actionLabel = "去记一笔"
            )
        }

        // Extra gap separates the privacy note from the last card.
        Spacer(modifier = Modifier.height(AppSpacing.xxl))

        // 底部隐私提示
        Text(
            text = "树洞里的内容只保存在本机，不上传、不公开。",
            fontSize = AppType.caption,
            color = AppColors.textTertiary,
            modifier = Modifier.padding(horizontal = AppSpacing.xl)
        )

        // Trailing space keeps the note off the bottom edge once the column is fully scrolled.
        Spacer(modifier = Modifier.height(AppSpacing.xxl))
    }
}

/*
 * Builds the life-archive screen, which counts a member's records by category and offers a
 * shareable archive card. It reads several view-model state flows plus a timeline flow from the
 * local database, then derives per-category counts, a year span, a family name and a highlight
 * sentence. These values feed both the summary card and the share action, so the card always
 * matches what is shown on screen. The category rows are then laid out two per line in a scrolling
 * column.
 */
package com.dorrotix.app.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.dorrotix.app.data.local.AppDatabase
import com.dorrotix.app.data.share.ArchiveCard
import com.dorrotix.app.data.share.MoodInviteCard
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.warmBgBrush
import com.dorrotix.app.viewmodel.AppViewModel
import java.time.Instant
import java.time.ZoneId

/** 我的生命档案：汇总各类记录的数量，并可生成「生命档案」分享卡。 */
@Composable
fun ArchiveScreen(
    viewModel: AppViewModel,
    onBack: () -> Unit,
    onOpenHealth: () -> Unit = {},
    onOpenMood: () -> Unit = {},
    onOpenDiet: () -> Unit = {},
    onOpenFamily: () -> Unit = {},
    onOpenTimeline: () -> Unit = {}
) {
    val context = LocalContext.current
    val members by viewModel.members.collectAsState()
    val currentMember by viewModel.currentMember.collectAsState()
    val health by viewModel.monthlyHealth.collectAsState()
    val diet by viewModel.dietHistory.collectAsState()
    val events by viewModel.familyEvents.collectAsState()
    val db = remember { AppDatabase.getInstance(context) }
    // The flow is remembered so that recomposition does not query the DAO again, and it starts
    // from an empty list, so the timeline count shows 0 until the first emission arrives.
    val timelineFlow = remember { db.lifeTimelineDao().observeRecent() }
    val timeline by timelineFlow.collectAsState(initial = emptyList())
    val timelineCount = timeline.size

    // A day counts as a health day if any single vital is positive, and mood is counted
    // separately, so one entry can add to both healthDays and moodDays.
    val healthDays = health.count { it.systolic > 0 || it.glucose > 0f || it.weightKg > 0f || it.temperature > 0f || it.heartRate > 0 }
    val moodDays = health.count { it.mood > 0 }
    // A diet entry is skipped only when all three meals are blank and water cups are zero or
    // fewer; a single non-blank meal is enough to count it.
    val dietDays = diet.count { !(it.breakfast.isBlank() && it.lunch.isBlank() && it.dinner.isBlank() && it.waterCups <= 0) }
    val memoryCount = events.size
    // This adds day counts to item counts, so one day can be counted in several categories.
    val totalRecords = healthDays + moodDays + dietDays + memoryCount + timelineCount

    // Family span years: earliest and latest year found in health date keys and event timestamps.
    val (spanStart, spanEnd) = remember(health, events) {
        // A health date key whose first four characters are not digits is dropped. Event
        // timestamps are converted in the device's time zone, so the year can shift near New Year.
        val allYears = health.mapNotNull { it.dateKey.take(4).toIntOrNull() } +
            events.map { Instant.ofEpochMilli(it.timestamp).atZone(ZoneId.systemDefault()).year }
        // If there are neither health entries nor events, both bounds are null, and those nulls
        // are passed on unchanged to the summary and the card generator.
        val minY = allYears.minOrNull()
        val maxY = allYears.maxOrNull()
        minY to maxY
    }

    // Only whether any member is marked isSelf decides between the two fixed names.
    val familyName = if (members.firstOrNull { it.isSelf } != null) "明远的家族" else "我们家"

    val rows = listOf(
        ArchiveCard.Row("生理指标", healthDays, 0xFF5E6B33u.toInt()),
        ArchiveCard.Row("心情",   moodDays, 0xFFA03F58u.toInt()),
        ArchiveCard.Row("饮食",   dietDays, 0xFF96690Fu.toInt()),
        ArchiveCard.Row("家族记忆", memoryCount, 0xFFA8462Cu.toInt()),
        ArchiveCard.Row("时间轴片段", timelineCount, 0xFF8B83B7u.toInt())
    )

    val highlight = "近 30 天记了 ${healthDays} 天生理指标、${moodDays} 天心情，家族里留下 ${memoryCount} 条记忆。"

    // Renders the archive card as a PNG and hands it to the system share sheet.
    fun share(
        context: Context,
        familyName: String,
        totalRecords: Int,
        spanYears: Pair<Int?, Int?>,
        rows: List<ArchiveCard.Row>,
        highlight: String
    ) {
        // Any exception from rendering or sharing is caught here and shown as a short toast, so a
        // failure never reaches the composable.
        runCatching {
            val png = ArchiveCard.generatePng(
                context,
                familyName,
                totalRecords,
                spanYears.first,
                spanYears.second,
                rows,
                highlight
            )
            MoodInviteCard.sharePng(context, png, "我的生命档案 · 小顺")
        }.onFailure {
            Toast.makeText(context, "生成分享卡失败，稍后再试", Toast.LENGTH_SHORT).show()
        }
    }

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(warmBgBrush),
        contentPadding = PaddingValues(start = 20.dp, top = 12.dp, end = 20.dp, bottom = 32.dp),
        verticalArrangement = Arrangement.spacedBy(AppSpacing.md)
    ) {
        item { ArchiveHeader(onBack) }

        item {
            ArchiveSummary(
                familyName = familyName,
                highlight = highlight,
                totalRecords = totalRecords,
                spanYears = spanStart to spanEnd,
                rows = rows,
                onShare = { share(context, familyName, totalRecords, spanStart to spanEnd, rows, highlight) }
            )
        }

        item { ArchiveSectionTitle() }

        // With five rows, chunked(2) yields 2, 2 and 1, so the last line holds a single row.
        items(rows.chunked(2)) { rowPair ->
            ArchiveRows(rowPair, onOpenHealth, onOpenMood, onOpenDiet, onOpenFamily, onOpenTimeline)
        }

        item { ArchiveFooter() }
    }
}

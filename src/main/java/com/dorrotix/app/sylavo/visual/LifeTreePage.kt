/*
 * Renders the life-tree screen: a header with a back control and totals, a tree canvas with a
 * clickable year rail beside it, and up to three newest records for the chosen year. The year
 * counts are turned into YearMeta values sorted oldest first, and that order is what lets the
 * latest year be found from the end of the list. One piece of state, selectedYear, drives all
 * three areas. The rail changes it through onPick, which re-filters the records and updates the
 * highlight on both the canvas and the rail. Event timestamps are turned into years and dates with
 * the device's default Calendar.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorrotix.app.sylavo.timeline.TimelineEvent
import com.dorrotix.app.sylavo.timeline.YearCount
import com.dorrotix.app.ui.screens.sylavo.Bp
import com.dorrotix.app.ui.screens.sylavo.Paper
import java.util.Calendar

/**
 * 生命树页。
 *
 * 布局：上下文头（返回 + 标题）→ 中部「树 + 年份轨」→ 底部选中年份的最近几条记录。
 * 年份轨初始定位最近有记录的一年，可点选切换年份。
 */
@Composable
fun LifeTreePage(
    events: List<TimelineEvent>,
    yearCounts: List<YearCount>,
    onBack: () -> Unit,
    onOpenEvent: (TimelineEvent) -> Unit = {},
) {
    // Sorting ascending matters: the initial selection and the rail's takeLast both assume the
    // newest year is at the end. The list is rebuilt only when yearCounts changes.
    val metas = remember(yearCounts) {
        yearCounts.map { YearMeta(it.year, it.count) }.sortedBy { it.year }
    }
    // This is the fallback selection when no entry has a count above zero, including when
    // yearCounts is empty.
    val currentYear = Calendar.getInstance().get(Calendar.YEAR)
    // 初始选中有记录的最近一年（否则当前年）
    var selectedYear by remember(metas) {
        // Because this is keyed on metas, any new yearCounts list resets the selection and drops
        // the user's pick. Example: 2020 with 4 records and 2023 with 0 selects 2020, since 2023
        // is skipped for its zero count.
        mutableStateOf(metas.lastOrNull { it.count > 0 }?.year ?: currentYear)
    }
    // This scans every event on each change of events or selectedYear. It keeps the year's events
    // newest first and caps them at three.
    val yearEvents = remember(events, selectedYear) {
        events
            .filter { yearOf(it.occurredAt) == selectedYear }
            .sortedByDescending { it.occurredAt }
            .take(3)
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(Paper.bg, Paper.bgBottom, Paper.bg))),
    ) {
        Column(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
            // 上下文头：返回 → 标题
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = Bp.s20, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = "‹",
                    color = Paper.ink2,
                    fontSize = 19.sp,
                    modifier = Modifier
                        .clickable(onClick = onBack)
                        .padding(horizontal = 8.dp),
                )
                Spacer(Modifier.padding(horizontal = 4.dp))
                Column {
                    Text("生命树", color = Paper.goldInk, fontSize = 16.5.sp, fontWeight = FontWeight.Medium)
                    // The total sums every count. The year figure counts only entries whose count
                    // is above 0.
                    val total = yearCounts.sumOf { it.count }
                    Text(
                        "${metas.count { it.count > 0 }} 个有记录的年份 · 共 $total 条",
                        color = Paper.ink2, fontSize = Paper.hud,
                    )
                }
            }

            // 树画布 + 年份轨
            Box(modifier = Modifier.fillMaxWidth().weight(1f)) {
                // The 56dp end padding leaves a strip on the right for the rail, which is drawn
                // over the same Box.
                LifeTreeCanvas(
                    metas = metas,
                    selectedYear = selectedYear,
                    modifier = Modifier.fillMaxSize().padding(end = 56.dp),
                )
                // The rail is declared after the canvas, so it sits on top and receives the taps.
                YearRailYears(
                    metas = metas,
                    selected = selectedYear,
                    onPick = { selectedYear = it },
                )
            }

            // 选中年份的最近记录（最多三条，底部卡片区）
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = Bp.s20, vertical = 16.dp),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(selectedYear.toString(), color = Paper.goldInk, fontSize = 22.sp, fontWeight = FontWeight.SemiBold)
                    Spacer(Modifier.padding(horizontal = 6.dp))
                    // yearEvents holds at most three items, so this shows how many records are
                    // listed, not the year's full count.
                    Text("这一年 · ${yearEvents.size} 条最近记录", color = Paper.ink2, fontSize = Paper.hud)
                }
                Spacer(Modifier.height(10.dp))
                if (yearEvents.isEmpty()) {
                    Text("这一年，等你写下第一笔。", color = Paper.ink2, fontSize = Paper.hud)
                } else {
                    // A spacer follows every card, including the last one.
                    yearEvents.forEach { e ->
                        RowEventCard(event = e, onClick = { onOpenEvent(e) })
                        Spacer(Modifier.height(8.dp))
                    }
                }
            }
        }
    }
}

/** 树右侧年份轨：列出年份（最多 12 个，取最近），点选切换年份。 */
@Composable
private fun YearRailYears(
    metas: List<YearMeta>,
    selected: Int,
    onPick: (Int) -> Unit,
) {
    val shown = remember(metas) {
        // Since metas is sorted ascending, takeLast keeps the newest years. For example, fifteen
        // years from 2010 to 2024 show only 2013 through 2024.
        if (metas.size <= 12) metas else metas.takeLast(12)
    }
    Column(
        modifier = Modifier.fillMaxSize().padding(top = 24.dp, end = 16.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.End,
    ) {
        shown.forEach { ym ->
            Text(
                text = ym.year.toString(),
                color = if (ym.year == selected) Paper.gold else Paper.ink2,
                fontSize = Paper.hud,
                modifier = Modifier
                    .clickable { onPick(ym.year) }
                    .padding(vertical = 6.dp, horizontal = 8.dp),
            )
        }
    }
}

/** 单条记录卡片：标题 + 分类 · 日期 · 摘要，点击打开。 */
@Composable
private fun RowEventCard(event: TimelineEvent, onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Paper.card, RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 10.dp),
    ) {
        Text(
            text = event.title,
            color = Paper.goldInk,
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium,
            maxLines = 1, overflow = TextOverflow.Ellipsis,
        )
        Spacer(Modifier.height(2.dp))
        // The summary part is added only when the summary is not blank. The whole line is cut to
        // one line with an ellipsis.
        Text(
            text = event.category.label + " · " + monthDay(event.occurredAt) +
                (if (event.summary.isBlank()) "" else " · " + event.summary),
            color = Paper.ink2,
            fontSize = Paper.hud,
            maxLines = 1, overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * A new Calendar is created for each call, in the default time zone, so an event near midnight on
 * New Year's Eve can count toward a different year on another zone setting.
 */
fun yearOf(millis: Long): Int =
    java.util.Calendar.getInstance().let { it.timeInMillis = millis; it.get(java.util.Calendar.YEAR) }

private fun monthDay(millis: Long): String {
    val c = java.util.Calendar.getInstance().apply { timeInMillis = millis }
    // Calendar.MONTH starts at zero, hence the +1. For example, January 5 becomes "01-05".
    return "%02d-%02d".format(c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH))
}

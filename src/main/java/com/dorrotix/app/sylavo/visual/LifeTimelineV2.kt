/*
 * Renders a scrollable personal timeline screen in Compose and can share the entire event history
 * as plain text. The screen derives a newest-first year list from the year counts and keeps one
 * selected year in remembered state. Year chips change that state, which re-filters the events
 * into a newest-first column of date-and-title cards. The export button bypasses the selection: it
 * hands every event to the text exporter, which groups them by year and opens the system share
 * chooser. Both paths use the same default-time-zone year calculation, so a card and its exported
 * line always agree on the year.
 */
package com.dorrotix.app.sylavo.visual

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.dorrotix.app.sylavo.timeline.TimelineEvent
import com.dorrotix.app.sylavo.timeline.YearCount
import com.dorrotix.app.ui.screens.sylavo.Bp
import com.dorrotix.app.ui.screens.sylavo.Paper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 我的时间轴 v2：
 * 年份按钮切换区间，区间内按事件时间**倒序**（最新在上，最旧在下），
 * 每个事件用「日期 · 标题」两行卡。
 */
@Composable
fun LifeTimelineV2(
    events: List<TimelineEvent>,
    yearCounts: List<YearCount>,
    onBack: () -> Unit,
    onOpenEvent: (TimelineEvent) -> Unit,
    onImport: () -> Unit,
) {
    // The year chips come only from these year counts, while the card list filters the events list
    // itself. If a year appears twice in the counts, it gets two chips.
    val years = remember(yearCounts) { yearCounts.sortedByDescending { it.year }.map { it.year } }
    // This remember has no key, so the selection survives later changes to the year counts. It can
    // then name a year that is no longer listed, which shows the empty card. With no counts at
    // all, it starts on the device's current calendar year.
    var selectedYear by remember { mutableStateOf(years.firstOrNull() ?: Calendar.getInstance().get(Calendar.YEAR)) }

    // 区间内按时间倒序（新→旧）
    val inYear = remember(events, selectedYear) {
        // Recomputed only when the events or the selected year change. For example, events in
        // March and November of the selected year come out November first, matching the comment
        // above.
        events.filter { yearOfTs(it.occurredAt) == selectedYear }.sortedByDescending { it.occurredAt }
    }

    // The date shows only month and day because the selected year already implies the year. It is
    // formatted in the default time zone, the same zone yearOfTs uses.
    val timeFmt = remember { SimpleDateFormat("MM月dd日", Locale.CHINA) }
    val ctx = LocalContext.current
    Box(
        Modifier.fillMaxSize().background(
            Brush.verticalGradient(listOf(Paper.bgTop, Paper.bg, Paper.bgBottom))
        ),
    ) {
        Column(Modifier.fillMaxSize().statusBarsPadding()) {
            Column(Modifier.fillMaxWidth().padding(horizontal = Bp.s20)) {
                LifeBack("首页", onClick = onBack)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text("时间轴", fontSize = Paper.pageTitle, fontWeight = FontWeight.SemiBold, color = Paper.ink)
                        // The event count covers all years, not just the selected one. The year
                        // count comes from the counts list, so the two figures can come from
                        // different sources.
                        Text("${events.size} 条记忆 · ${years.size} 个年份", fontSize = Paper.caption, color = Paper.ink3)
                    }
                    Box(
                        Modifier.clip(RoundedCornerShape(50)).background(Paper.card)
                            .clickable { exportTimeline(ctx, events) }.padding(horizontal = 14.dp, vertical = 8.dp),
                    ) { Text("导出", fontSize = Paper.caption, color = Paper.goldInk, fontWeight = FontWeight.SemiBold) }
                    Spacer(Modifier.width(8.dp))
                    Box(
                        Modifier.clip(RoundedCornerShape(50)).background(Paper.goldLight)
                            .clickable { onImport() }.padding(horizontal = 14.dp, vertical = 8.dp),
                    ) { Text("上传资料", fontSize = Paper.caption, color = Paper.goldInk, fontWeight = FontWeight.SemiBold) }
                }
            }
            Spacer(Modifier.height(Bp.s12))

            // 年份切换（前 12 年，横向滑动）
            if (years.isNotEmpty()) {
                Row(
                    Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = Bp.s20),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Only the twelve most recent years get a chip, because the list is sorted
                    // newest first. Older years cannot be selected from this row.
                    for (y in years.take(12)) {
                        val sel = y == selectedYear
                        Box(
                            Modifier.clip(RoundedCornerShape(50))
                                .background(if (sel) Paper.gold else Paper.card)
                                .clickable { selectedYear = y }.padding(horizontal = 14.dp, vertical = 7.dp),
                        ) { Text("$y", fontSize = Paper.caption, color = if (sel) Paper.goldInk else Paper.ink3, fontWeight = if (sel) FontWeight.SemiBold else FontWeight.Normal) }
                    }
                }
            }
            Spacer(Modifier.height(Bp.s12))

            // The weight lets this column take the height left below the header and chips, so only
            // the event list scrolls.
            Column(Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = Bp.s20)) {
                // Also reached when the chosen year comes from the current-year fallback and no
                // event falls in it.
                if (inYear.isEmpty()) {
                    Column(
                        Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)).background(Paper.card).padding(18.dp),
                    ) {
                        Text("$selectedYear 年，等你写下第一笔", color = Paper.ink, fontSize = Paper.body, fontWeight = FontWeight.SemiBold)
                        Spacer(Modifier.height(6.dp))
                        Text("传一张那年的照片，或说一句那时的事。", color = Paper.ink3, fontSize = Paper.caption)
                        Spacer(Modifier.height(12.dp))
                        Box(
                            Modifier.clip(RoundedCornerShape(50))
                                .background(Brush.linearGradient(listOf(Paper.goldLight, Paper.gold)))
                                .clickable { onImport() }.padding(horizontal = 16.dp, vertical = 10.dp),
                        ) { Text("上传那年的资料", color = Paper.goldInk, fontSize = Paper.caption, fontWeight = FontWeight.SemiBold) }
                    }
                } else {
                    // 时间轴：左侧竖线 + 节点，右侧两行事件卡
                    inYear.forEachIndexed { idx, ev ->
                        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                            // 左侧轴
                            Column(Modifier.width(26.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                                Box(Modifier.size(9.dp).clip(RoundedCornerShape(50)).background(Paper.gold))
                                // The last card is the oldest event, so the connector is left out
                                // there and the axis ends at its dot. The connector has a fixed
                                // 64dp height, not the card's height.
                                if (idx != inYear.lastIndex) {
                                    Box(Modifier.width(1.dp).height(64.dp).background(Paper.line))
                                }
                            }
                            // 事件卡：上「MM月dd日」，下标题
                            Column(
                                Modifier.weight(1f).padding(start = 6.dp, bottom = 14.dp)
                                    .clip(RoundedCornerShape(16.dp)).background(Paper.card)
                                    .clickable { onOpenEvent(ev) }.padding(14.dp),
                            ) {
                                Text(timeFmt.format(Date(ev.occurredAt)), fontSize = Paper.hud, color = Paper.ink3)
                                Spacer(Modifier.height(4.dp))
                                Text(
                                    ev.title, fontSize = Paper.body, color = Paper.ink,
                                    maxLines = 3, overflow = TextOverflow.Ellipsis,
                                )
                            }
                        }
                    }
                }
                Spacer(Modifier.height(Bp.s24))
            }
        }
    }
}

/**
 * Builds a fresh Calendar in the default time zone for each call. For example, timestamp 0 is 1970
 * in a UTC+8 zone, but 1969 in a zone west of UTC.
 */
private fun yearOfTs(ts: Long): Int = Calendar.getInstance().apply { timeInMillis = ts }.get(Calendar.YEAR)

/** 导出时间轴为文本（按年分组、时间倒序），用系统分享。 */
private fun exportTimeline(ctx: Context, events: List<TimelineEvent>) {
    // With no events, the user only sees a short toast and the share sheet never opens.
    if (events.isEmpty()) {
        Toast.makeText(ctx, "还没有记忆可以导出", Toast.LENGTH_SHORT).show()
        return
    }
    val day = SimpleDateFormat("yyyy年M月d日", Locale.CHINA)
    // The header records the export moment to the minute, followed by the total event count.
    val sb = StringBuilder("小顺 · 我的时间轴\n导出于 ")
        .append(SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date()))
        .append("\n共 ").append(events.size).append(" 条记忆\n")
    // Sorting the year groups in descending order puts the newest year first. Each group header
    // shows that year's event count.
    events.groupBy { yearOfTs(it.occurredAt) }.toSortedMap(compareByDescending { it }).forEach { (y, list) ->
        sb.append("\n— ").append(y).append(" 年（").append(list.size).append(" 条）—\n")
        list.sortedByDescending { it.occurredAt }.forEach {
            sb.append("· ").append(day.format(Date(it.occurredAt))).append("  ").append(it.title)
            // The summary is added in parentheses only when it has non-whitespace text, so blank
            // summaries leave the line as date plus title.
            if (it.summary.isNotBlank()) sb.append("（").append(it.summary).append("）")
            sb.append("\n")
        }
    }
    // A plain-text send intent, so any app that accepts shared text can receive the export.
    val send = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_SUBJECT, "小顺 · 我的时间轴")
        putExtra(Intent.EXTRA_TEXT, sb.toString())
    }
    // The new-task flag lets the chooser start from a context that is not an Activity. runCatching
    // absorbs a failed launch, so the user sees no error and nothing else happens.
    runCatching { ctx.startActivity(Intent.createChooser(send, "导出时间轴").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
}

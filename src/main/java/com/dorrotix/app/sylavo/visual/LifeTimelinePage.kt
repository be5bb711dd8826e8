/*
 * Renders a year-by-year timeline of life records: a header, a horizontal strip of year pills, a
 * scrolling list of event cards for the chosen year, and a record button pinned at the bottom. The
 * pills come from yearCounts, and tapping one changes the selectedYear state. That state filters
 * events into inYear, and each entry becomes a TimelineRow. Opening an event, going back and
 * recording are all handed to the caller's callbacks. yearMonth turns epoch milliseconds into a
 * calendar year in the device time zone, and both the filtering and the year-span count rely on
 * it.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.shape.CircleShape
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorrotix.app.sylavo.timeline.TimelineEvent
import com.dorrotix.app.sylavo.timeline.YearCount
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Palette shared by the page and its rows; each literal is ARGB, so the leading byte is alpha.
 */
private val PAPER   = Color(0xFFF8F1E8)
private val CARD    = Color(0xFFFFFDFA)
private val INK     = Color(0xFF2B2521)
private val INK2    = Color(0xFF6B5F56)
private val INK3    = Color(0xFF9A8E83)
private val GOLD    = Color(0xFFE8B96A)
private val GOLD2   = Color(0xFFF3D6A6)
private val VIOLET  = Color(0xFF8E7BD4)
private val LINE    = Color(0x14000000)

@Composable
fun LifeTimelinePage(
    events: List<TimelineEvent>,
    yearCounts: List<YearCount>,
    focusYear: Int,
    onBack: () -> Unit,
    onOpenEvent: (TimelineEvent) -> Unit,
    onRecord: () -> Unit
) {
    // Sorted newest first, so the leftmost pill and the default selection are the latest year; a
    // year repeated in yearCounts would show as two pills.
    val years = remember(yearCounts) { yearCounts.map { it.year }.sortedDescending() }
    // Keyed on years and focusYear, so the selection resets whenever either changes. It picks
    // focusYear if that year has records, else the newest year, else the current calendar year;
    // with years [2024, 2021] and focusYear 2022 it picks 2024.
    var selectedYear by remember(years, focusYear) {
        mutableStateOf(if (focusYear in years) focusYear else years.firstOrNull() ?: Calendar.getInstance().get(Calendar.YEAR))
    }
    // Recomputed when the events or the selection change; keeps only events whose local year
    // matches and lists them newest first.
    val inYear = remember(events, selectedYear) {
        events.filter { yearMonth(it.occurredAt).first == selectedYear }
            .sortedByDescending { it.occurredAt }
    }
    // Inclusive span of years: events in 2019 and 2024 give 2024 - 2019 + 1 = 6, and a single year
    // gives 1. The empty check is required because max() and min() throw on an empty list.
    val spanYears = remember(events) {
        if (events.isEmpty()) 0
        else {
            val ys = events.map { yearMonth(it.occurredAt).first }
            ys.max() - ys.min() + 1
        }
    }

    Box(Modifier.fillMaxSize().background(PAPER)) {
        Column(Modifier.fillMaxSize().statusBarsPadding()) {

            // ── 顶部 ──
            Column(Modifier.fillMaxWidth().padding(horizontal = 20.dp)) {
                LifeBack("首页") { onBack() }
                Text("时间轴", color = INK, fontSize = 30.sp, fontWeight = FontWeight.SemiBold)
                Spacer(Modifier.height(4.dp))
                Text(
                    if (events.isEmpty()) "还没有记录 · 从今天开始"
                    else "${events.size} 条记录 · 跨越 $spanYears 年",
                    color = INK2, fontSize = 16.5.sp
                )
            }

            Spacer(Modifier.height(14.dp))

            // ── 年份横向胶囊（选中态填充渐变）──
            val yearList = if (years.isEmpty()) listOf(Calendar.getInstance().get(Calendar.YEAR)) else years
            Row(
                Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 20.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                yearList.forEach { y ->
                    val selected = y == selectedYear
                    // The pill count comes from yearCounts, not from events; it is 0 when no entry
                    // matches the year.
                    val cnt = yearCounts.find { it.year == y }?.count ?: 0
                    // Clip comes before background so the fill follows the capsule, and 999.dp
                    // rounds the pill fully. The unselected brush uses two equal colours so both
                    // branches stay a Brush. A tap writes selectedYear, which recomputes inYear.
                    Column(
                        Modifier
                            .clip(RoundedCornerShape(999.dp))
                            .background(
                                if (selected)
                                    Brush.linearGradient(listOf(GOLD2, GOLD))
                                else
                                    Brush.linearGradient(listOf(Color(0x0F000000), Color(0x0F000000)))
                            )
                            .clickable { selectedYear = y }
                            .padding(horizontal = 14.dp, vertical = 8.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            "$y",
                            color = if (selected) Color(0xFF3A2A12) else INK2,
                            fontSize = 16.5.sp,
                            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal
                        )
                        Text(
                            "$cnt",
                            color = if (selected) Color(0x993A2A12) else INK3,
                            fontSize = 13.5.sp
                        )
                    }
                }
            }

            // The timeline column below takes weight(1f), so it fills the height between the year
            // strip and the record button and scrolls on its own, keeping the button in view.
            Spacer(Modifier.height(16.dp))

            // ── 时间线 ──
            Column(
                Modifier.weight(1f).fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 20.dp)
            ) {
                // Empty state for a selected year with no events, including the fallback
                // current-year pill.
                if (inYear.isEmpty()) {
                    Column(
                        Modifier.fillMaxWidth()
                            .clip(RoundedCornerShape(16.dp))
                            .background(CARD)
                            .border(1.dp, LINE, RoundedCornerShape(16.dp))
                            .padding(18.dp)
                    ) {
                        Text("$selectedYear 年，等你写下第一笔", color = INK, fontSize = 16.5.sp, fontWeight = FontWeight.SemiBold)
                        Spacer(Modifier.height(6.dp))
                        Text("用下面「记一条」说一句，或回首页拍照/写文字。", color = INK2, fontSize = 15.sp)
                    }
                } else {
                    // Only the final row gets last = true, so the connector line stops at the last
                    // dot.
                    inYear.forEachIndexed { idx, e ->
                        TimelineRow(
                            event = e,
                            last = idx == inYear.lastIndex,
                            onClick = { onOpenEvent(e) }
                        )
                    }
                }
            }

            // ── 底部大钮 ──
            Spacer(Modifier.height(20.dp))
            // Outer padding comes before clip, leaving a margin around the capsule; the vertical
            // padding after clickable makes the whole capsule the touch target.
            Text(
                "记一条",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp)
                    .padding(bottom = 20.dp)
                    .clip(RoundedCornerShape(999.dp))
                    .background(VIOLET)
                    .clickable(onClick = onRecord)
                    .padding(vertical = 14.dp),
                color = Color.White,
                fontSize = 16.5.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * Lays out one event as a date gutter, a dot with a connector line, and a clickable card. Widths
 * are fixed at 52.dp and 22.dp so dots line up across rows.
 */
@Composable
private fun TimelineRow(event: TimelineEvent, last: Boolean, onClick: () -> Unit) {
    // Remembered so each row keeps one formatter across recompositions. The year is left out of
    // the pattern because the list already holds a single year; 7 March formats as 03.07 in the
    // device time zone.
    val fmt = remember { SimpleDateFormat("MM.dd", Locale.CHINA) }
    Row(Modifier.fillMaxWidth()) {
        Column(Modifier.width(52.dp).padding(top = 14.dp)) {
            Text(fmt.format(Date(event.occurredAt)), color = INK3, fontSize = 15.sp)
        }
        // 圆点与竖线（last 不画竖线）
        Column(Modifier.width(22.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            // Violet marks AI-generated events, gold all others.
            Box(
                Modifier.padding(top = 16.dp).size(9.dp).clip(CircleShape)
                    .background(if (event.aiGenerated) VIOLET else GOLD)
            )
            if (!last) {
                // The connector has a fixed 64.dp height rather than following the card's height.
                Box(Modifier.width(1.dp).height(64.dp).background(Color(0x1F000000)))
            }
        }
        // clickable is placed after clip and before the inner padding, so the ripple fills the
        // rounded card, padding included.
        Column(
            Modifier.weight(1f).padding(bottom = 12.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(CARD)
                .border(1.dp, LINE, RoundedCornerShape(16.dp))
                .clickable(onClick = onClick)
                .padding(14.dp)
        ) {
            // Long titles are cut off after three lines.
            Text(event.title, color = INK, fontSize = 16.5.sp, fontWeight = FontWeight.Medium, maxLines = 3)
            Spacer(Modifier.height(6.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    event.category.label,
                    color = Color(0xFF3A2A12), fontSize = 13.5.sp,
                    modifier = Modifier
                        .clip(RoundedCornerShape(999.dp))
                        .background(Color(0x33E8B96A))
                        .padding(horizontal = 8.dp, vertical = 3.dp)
                )
                Spacer(Modifier.width(8.dp))
                // Chosen by substring on the enum name: any source type whose name contains PHOTO
                // or VIDEO is labelled as media, every other type as text.
                val view = if (event.sourceType.name.contains("PHOTO") || event.sourceType.name.contains("VIDEO")) "影像" else "文字"
                Text(view, color = INK3, fontSize = 13.5.sp)
            }
        }
    }
}

/**
 * Returns (year, month) in the device's default time zone, with the month zero-based as
 * Calendar.MONTH gives it (January is 0). Only the year is read here, so the same instant can fall
 * in different years on devices in different zones.
 */
private fun yearMonth(ts: Long): Pair<Int, Int> {
    val c = Calendar.getInstance(); c.timeInMillis = ts
    return c.get(Calendar.YEAR) to c.get(Calendar.MONTH)
}

/*
 * Shows a scrollable timeline of TimelineEvent records grouped by year, month or day, with a
 * granularity switch and, for month and day views, a year picker. LifeTimelineV4 drops events
 * without a positive timestamp and works out which years have data. It rebuilds a list of DayRow
 * groups whenever the events, the selected year or the granularity change. Each group becomes a
 * DayTimelineRow with a date label, a drawn axis segment and a stack of EventCard items. The gran
 * integer (0 year, 1 month, anything else day) is read both by the grouping and by DayTimelineRow
 * to pick its label, and all taps leave through the caller's callbacks.
 */
package com.dorrotix.app.sylavo.timelineui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorrotix.app.sylavo.timeline.TimelineCategory
import com.dorrotix.app.sylavo.timeline.TimelineEvent

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

/**
 * LifeTimeline V4：按 年 / 月 / 日 粒度把记录分组，以 [DayRow] 为一行向下滚动展示。
 *
 * 页面结构：
 *  顶栏 → 粒度切换(年/月/日) → 年份芯片(月/日粒度时，横滚) → 左时轴×事件堆叠[LazyColumn]
 *  → 「记录今天」 → 底栏[家庭|回忆|珍藏]
 */

// ───── 配色 ─────
private val Cream = Color(0xFFFBF3E6)
/**
 * Palette shared by every composable below; LineB serves both the background glow and the axis
 * lines.
 */
private val CreamDeep = Color(0xFFF6E9D6)
private val CardW = Color(0xFFFFFFFF)
private val InkB = Color(0xFF3A2E24)
private val Ink2B = Color(0xFF6B5B4B)
private val Ink3B = Color(0xFF9A8B7A)
private val GoldB = Color(0xFFC8892F)
internal val GoldSoft = Color(0xFFE7CFA6)
internal val LineB = Color(0xFFE9D9C3)

/** 取 epoch 毫秒的本地日期。 */
private fun eventDate(e: TimelineEvent): LocalDate =
    Instant.ofEpochMilli(e.occurredAt).atZone(ZoneId.systemDefault()).toLocalDate()

/**
 * Matches by substring of enum names, so any source type whose name contains VOICE or AUDIO, or a
 * category name containing VOICE, counts as audio; an event can be both audio and photo, and
 * EventCard then shows both blocks.
 */
private fun isAudio(e: TimelineEvent): Boolean =
    e.sourceType.name.contains("VOICE") || e.sourceType.name.contains("AUDIO") ||
        e.category.name.contains("VOICE")

/**
 * A photo is either a source type whose name contains PHOTO or exactly the PHOTO_MEMORY category.
 */
private fun isPhoto(e: TimelineEvent): Boolean =
    e.sourceType.name.contains("PHOTO") || e.category == TimelineCategory.PHOTO_MEMORY

/**
 * The first matching branch wins, so order sets priority: a FAMILY category event with a photo
 * source is tagged as family, not photo; the pair is (label, mark), destructured in EventCard.
 */
private fun tagOf(e: TimelineEvent): Pair<String, String> = when {
    e.category.name.contains("FAMILY") -> "家庭" to "◎"
    e.category.name.contains("HEALTH") -> "健康" to "◇"
    isPhoto(e) -> "照片" to "▣"
    isAudio(e) -> "语音" to "♪"
    else -> "成长" to "❦"
}

/**
 * Takes events in any order; all sorting and grouping happen here, and every callback defaults to
 * a no-op.
 */
@Composable
fun LifeTimelineV4(
    events: List<TimelineEvent>,
    personNames: Map<Long, String> = emptyMap(),
    onBack: () -> Unit = {},
    onOpen: (TimelineEvent) -> Unit = {},
    onAdd: () -> Unit = {},
    onFamily: () -> Unit = {},
    onGallery: () -> Unit = {},
) {
    // Events with occurredAt of zero or less are left out of every view and out of the year list;
    // the filter reruns only when the events key changes.
    val timed = remember(events) { events.filter { it.occurredAt > 0L } }
    // Years newest first and without duplicates, e.g. events dated in 2022, 2024 and 2024 give
    // [2024, 2022].
    val years = remember(timed) { timed.map { eventDate(it).year }.distinct().sortedDescending() }

    // 当前选中年份（默认最近一年）
    var yearSel by remember(years) { mutableStateOf(years.firstOrNull() ?: LocalDate.now().year) }
    // 粒度：0=年 1=月 2=日
    var gran by remember { mutableStateOf(0) }

    // Recomputed whenever the event set, the selected year or the granularity changes; each
    // group's events are sorted newest first, and the groups themselves are ordered newest first.
    val rows = remember(timed, yearSel, gran) {
        when (gran) {
            // Year view ignores yearSel and covers all years, keying each row to January 1; e.g.
            // events on 2024-03-05 and 2023-07-01 give rows dated 2024-01-01 and 2023-01-01.
            0 -> timed.groupBy { eventDate(it).year }
                .toSortedMap(compareByDescending { it })
                .map { (y, evs) -> DayRow(LocalDate.of(y, 1, 1), evs.sortedByDescending { it.occurredAt }) }
            // Month view keeps only yearSel and keys each row to the first of its month; if
            // yearSel has no events, e.g. the current-year default when there is no data, rows is
            // empty and the empty state shows.
            1 -> timed.filter { eventDate(it).year == yearSel }
                .groupBy { eventDate(it).monthValue }
                .toSortedMap(compareByDescending { it })
                .map { (m, evs) -> DayRow(LocalDate.of(yearSel, m, 1), evs.sortedByDescending { it.occurredAt }) }
            else -> timed.filter { eventDate(it).year == yearSel }
                .groupBy { eventDate(it) }
                .toSortedMap(compareByDescending { it })
                .map { (d, evs) -> DayRow(d, evs.sortedByDescending { it.occurredAt }) }
        }
    }
    // Kept at this level rather than inside the list branch, so the same state object survives
    // while the list is swapped out for the empty state and shown again.
    val listState = rememberLazyListState()

    Box(
        Modifier.fillMaxSize().background(Cream),
    ) {
        // 极淡的柔光晕
        Canvas(Modifier.fillMaxSize()) {
            // Radius is 65% of the shorter side, centred at 70% of the width and 18% of the
            // height; e.g. a 400×800 px canvas gets radius 260 at (280, 144); it is drawn before
            // the Column so it sits behind everything.
            drawCircle(
                color = LineB.copy(alpha = 0.55f),
                radius = size.minDimension * 0.65f,
                center = Offset(size.width * 0.7f, size.height * 0.18f),
            )
        }

        // The list area (or the empty-state box) takes weight(1f), so it fills the height left
        // over and the call-to-action and bottom bars stay pinned at the bottom.
        Column(Modifier.fillMaxSize()) {
            TopBar(onBack)

            // Changing granularity leaves yearSel alone, so going back to month or day view shows
            // the same year again.
            GranSwitcher(gran) { gran = it }
            // 月 / 日粒度下才需要选年份
            if (gran > 0) {
                // Chips come only from years with data; if yearSel is not among them, no chip is
                // highlighted.
                YearChips(years, yearSel) { yearSel = it }
            }

            if (rows.isEmpty()) {
                Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text("这一年还没有记录", color = Ink2B, fontSize = 15.sp)
                        Spacer(Modifier.height(6.dp))
                        Text("说一句，就从今天开始", color = Ink3B, fontSize = 12.sp)
                    }
                }
            } else {
                LazyColumn(
                    modifier = Modifier.weight(1f).fillMaxWidth(),
                    state = listState,
                    contentPadding = PaddingValues(start = 16.dp, end = 16.dp, top = 6.dp, bottom = 18.dp),
                ) {
                    // date.toString() is unique within one granularity because each grouping
                    // yields one row per year, month or day, e.g. "2024-01-01" in year view.
                    items(rows.size, key = { rows[it].date.toString() }) { i ->
                        DayTimelineRow(rows[i], gran, onOpen)
                    }
                }
            }

            // Sits outside the weighted area, so it stays visible however long the list is.
            CtaBar(onAdd)
            BottomBar(onFamily, onGallery)
        }
    }
}

// ───── 顶栏 ─────
@Composable
private fun TopBar(onBack: () -> Unit) {
    // Top bar: heart mark, centred-ish title flanked by ornaments, and a trailing menu glyph.
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Tapping the heart mark is what invokes onBack.
        Text("♡", color = GoldB, fontSize = 20.sp,
            modifier = Modifier.clickable(onClick = onBack))
        Spacer(Modifier.weight(1f))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("❧", color = GoldSoft, fontSize = 12.sp)
            Spacer(Modifier.width(8.dp))
            Text("时间轴", color = GoldB, fontSize = 26.sp,
                fontFamily = FontFamily.Serif, fontWeight = FontWeight.Bold)
            Spacer(Modifier.width(8.dp))
            Text("❧", color = GoldSoft, fontSize = 12.sp)
        }
        // This spacer and the next take twice the free width of the one before the title, so the
        // title block sits left of the row's centre.
        Spacer(Modifier.weight(1f))
        Spacer(Modifier.weight(1f))
        Text("•••", color = Ink3B, fontSize = 16.sp)
    }
}

// ───── 粒度切换：年 / 月 / 日 ─────
@Composable
private fun GranSwitcher(sel: Int, onPick: (Int) -> Unit) {
    // The index of each label in the list is the value passed to onPick, so the order 年, 月, 日 must
    // stay aligned with 0, 1 and other as read by the grouping and by DayTimelineRow.
    Row(
        Modifier
            .padding(start = 16.dp, end = 0.dp, top = 2.dp, bottom = 4.dp)
            .clip(RoundedCornerShape(50))
            .background(Color(0xFFFFFBF3))
            .padding(4.dp),
        verticalAlignment = Alignment.Top,
    ) {
        listOf("年", "月", "日").forEachIndexed { i, s ->
            val on = sel == i
            Box(
                Modifier
                    .clip(RoundedCornerShape(50))
                    .background(if (on) Color(0xFFD59529) else Color.Transparent)
                    .clickable { onPick(i) }
                    .padding(horizontal = 16.dp, vertical = 5.dp),
            ) {
                Text(s, color = if (on) Color.White else Ink2B, fontSize = 13.sp,
                    fontWeight = if (on) FontWeight.SemiBold else FontWeight.Normal)
            }
        }
    }
}

// ───── 年份点选（横向滚动的芯片行） ─────
@Composable
private fun YearChips(years: List<Int>, sel: Int, onPick: (Int) -> Unit) {
    // Scrolls horizontally because the number of years with data has no upper bound.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = 16.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        years.forEach { y ->
            val on = y == sel
            Box(
                Modifier
                    .clip(RoundedCornerShape(50))
                    // 先赋背景、再 clickable：水波纹画在背景之上不被盖住
                    .background(Color(if (on) 0xFFD59529 else 0xFFFFFBF3))
                    .clickable { onPick(y) }
                    .padding(horizontal = 18.dp, vertical = 7.dp),
            ) {
                Text(y.toString(), color = if (on) Color.White else Ink2B,
                    fontSize = 13.sp, fontWeight = if (on) FontWeight.SemiBold else FontWeight.Normal)
            }
        }
    }
}

// ───── 一行：左时轴 × 右侧事件纵向堆叠 ─────
@Composable
internal fun DayTimelineRow(row: DayRow, gran: Int = 2, onOpen: (TimelineEvent) -> Unit) {
    // 年粒度标年份，月粒度标月份，日粒度标 月 / 日 / 星期。
    Row(Modifier.fillMaxWidth().height(IntrinsicSize.Min).padding(vertical = 8.dp), verticalAlignment = Alignment.Top) {
        // A fixed 54 dp label column keeps the axis at the same x position on every row.
        Column(Modifier.width(54.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            // Labels match the grouping: year rows are dated January 1 and month rows the 1st, so
            // only the year or only the month is meaningful there.
            when (gran) {
                0 -> {
                    Text(row.date.year.toString(), color = GoldB, fontSize = 20.sp,
                        fontFamily = FontFamily.Serif, fontWeight = FontWeight.Bold)
                    Text("年", color = Ink3B, fontSize = 11.sp)
                }
                1 -> {
                    Text(row.date.monthValue.toString(), color = GoldB, fontSize = 24.sp,
                        fontFamily = FontFamily.Serif, fontWeight = FontWeight.Bold)
                    Text("月", color = Ink3B, fontSize = 11.sp)
                }
                else -> {
                    Text("${row.date.monthValue}月", color = Ink3B, fontSize = 11.sp)
                    // Zero-pads the day, e.g. 5 becomes "05".
                    Text(String.format("%02d", row.date.dayOfMonth),
                        color = GoldB, fontSize = 24.sp, fontFamily = FontFamily.Serif,
                        fontWeight = FontWeight.Bold)
                    // dayOfWeek.value follows ISO numbering, 1 for Monday through 7 for Sunday.
                    Text(weekdayCn(row.date.dayOfWeek.value), color = Ink3B, fontSize = 11.sp)
                }
            }
        }
        // The axis segment is a vertical line through the middle of this 22 dp box, with a dot
        // near its top; the 16f dot offset, 3.5f radius and 1.5f stroke are raw pixels, so they do
        // not scale with density the way the dp sizes around them do.
        Box(Modifier.width(22.dp).fillMaxHeight()) {
            Canvas(Modifier.fillMaxSize()) {
                drawLine(LineB, Offset(size.width / 2f, 0f), Offset(size.width / 2f, size.height), 1.5f)
                drawCircle(GoldSoft, 3.5f, Offset(size.width / 2f, 16f))
            }
        }
        // 该行的记录按顺序纵向堆叠
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // Cards appear in the order set when rows were built, newest first.
            row.events.forEach { EventCard(it, onOpen) }
        }
    }
}

/**
 * Maps ISO day numbers to short Chinese weekday labels; 7 and any value outside 1..6 fall through
 * to Sunday.
 */
private fun weekdayCn(d: Int) = when (d) {
    1 -> "周一"; 2 -> "周二"; 3 -> "周三"; 4 -> "周四"; 5 -> "周五"; 6 -> "周六"; else -> "周日"
}

// ───── 卡片：记忆卡 / 语音卡 ─────
@Composable
private fun EventCard(e: TimelineEvent, onOpen: (TimelineEvent) -> Unit) {
    val (tagTxt, tagMark) = tagOf(e)
    // The whole card is one click target passing the event to onOpen; clipping before background
    // and clickable keeps both the fill and the ripple inside the rounded corners.
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(CardW)
            .clickable { onOpen(e) }
            .padding(14.dp),
    ) {
        // The photo block comes before the audio mark, so an event matching both shows the
        // gradient block first.
        if (isPhoto(e)) {
            // 照片占位色块
            Box(
                Modifier.fillMaxWidth().height(120.dp).clip(RoundedCornerShape(14.dp))
                    .background(
                        Brush.linearGradient(
                            listOf(
                                Color(0xFFF3DFC6),
                                Color(0xFFE3C7A4),
                            ),
                        ),
                    ),
                contentAlignment = Alignment.Center,
            ) {
                Text("照片", color = Color(0xFF8A6B45), fontSize = 12.sp)
            }
            Spacer(Modifier.height(10.dp))
        }
        if (isAudio(e)) {
            Text("♪", color = GoldB, fontSize = 14.sp)
            Spacer(Modifier.height(8.dp))
        }
        // Titles are cut to two lines with an ellipsis so cards in a row stay compact.
        Text(e.title, color = InkB, fontSize = 15.sp, fontWeight = FontWeight.Bold,
            maxLines = 2, overflow = TextOverflow.Ellipsis)
        // Blank or whitespace-only summaries get neither text nor the spacer above it.
        if (e.summary.isNotBlank()) {
            Spacer(Modifier.height(6.dp))
            Text(e.summary, color = Ink2B, fontSize = 12.5.sp, maxLines = 3,
                lineHeight = 19.sp, overflow = TextOverflow.Ellipsis)
        }
        if (isAudio(e)) {
            Spacer(Modifier.height(10.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // 波形条（静态占位）
                Waveform(Modifier.weight(1f))
                Spacer(Modifier.width(10.dp))
                Box(
                    Modifier.size(34.dp).clip(CircleShape).background(Color(0xFFF7EEDF)),
                    contentAlignment = Alignment.Center,
                ) { Text("▶", color = GoldB, fontSize = 12.sp) }
            }
            Spacer(Modifier.height(6.dp))
            Text("00:28", color = Ink3B, fontSize = 11.sp)
        }
        // The tag footer appears on every card, using the label and mark chosen by tagOf.
        Spacer(Modifier.height(10.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(tagMark, color = GoldB, fontSize = 11.sp)
            Spacer(Modifier.width(4.dp))
            Text(tagTxt, color = Ink3B, fontSize = 11.sp)
        }
    }
}

@Composable
private fun Waveform(modifier: Modifier = Modifier) {
    // Bar count is the width divided by 6 dp, but never below 12; e.g. a 240 px canvas at density
    // 2 (6 dp = 12 px) gets 20 bars in 12 px slots, each line centred in its slot.
    Canvas(modifier.height(18.dp)) {
        val w = size.width
        val bars = (w / 6.dp.toPx()).toInt().coerceAtLeast(12)
        val step = w / bars
        for (i in 0 until bars) {
            // (sin + 1.2) × 6 ranges from 1.2 to 13.2, so only the lower clamp of 4 ever applies;
            // the pattern depends only on i, so every card draws the same shape.
            val h = ((Math.sin(i * 0.9) + 1.2) * 6).toFloat().coerceIn(4f, 16f)
            drawLine(
                GoldSoft,
                Offset(i * step + step / 2, size.height / 2 - h / 2),
                Offset(i * step + step / 2, size.height / 2 + h / 2),
                strokeWidth = 2.2f,
                cap = StrokeCap.Round,
            )
        }
    }
}

// ───── CTA：记录今天 ─────
@Composable
private fun CtaBar(onAdd: () -> Unit) {
    // Outer box adds the margin; the inner row holds the gradient pill and its tap target.
    Box(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        Row(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(50))
                .background(Brush.horizontalGradient(listOf(Color(0xFFD98F2B), Color(0xFFE7A63F))))
                .clickable(onClick = onAdd)
                .padding(horizontal = 22.dp, vertical = 15.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("✎", color = Color.White, fontSize = 16.sp)
            Spacer(Modifier.weight(1f))
            Text("记录今天", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.weight(1f))
            Text("→", color = Color.White, fontSize = 16.sp)
        }
    }
}

// ───── 底栏：家庭 / 回忆 / 珍藏 ─────
@Composable
private fun BottomBar(onFamily: () -> Unit, onGallery: () -> Unit) {
    // SpaceBetween spreads the three items to the edges and centre of the padded row.
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top,
    ) {
        BottomItem("家庭", "⌂", onFamily)
        BottomItem("回忆", "♡") {}
        BottomItem("珍藏", "☆", onGallery)
    }
}

@Composable
private fun BottomItem(label: String, icon: String, onClick: () -> Unit) {
    // clickable comes before padding, so the 8 dp padding is part of the touch area.
    Column(Modifier.clickable(onClick = onClick).padding(8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(icon, color = Ink3B, fontSize = 17.sp)
        Spacer(Modifier.height(2.dp))
        Text(label, color = Ink3B, fontSize = 11.sp)
    }
}

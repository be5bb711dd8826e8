/*
 * Renders the cabin home screen: a vertical line of years built from every stored timeline event,
 * a breathing button that fires the speak callback, and a view for reading a single year.
 * SylaVoCabinScreen owns all navigation state and shows one of four views, checked in this order:
 * family tree, settings, hub, then year view. Events flow from the repository into HubContent,
 * which builds the year list and passes up to twelve years to LifeLine. When a year is tapped it
 * is stored, and JumpContent then filters the same event list down to that year. The helpers at
 * the end turn timestamps into years and date labels and choose the text shown for each event.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorrotix.app.data.local.AppDatabase
import com.dorrotix.app.sylavo.timeline.LifeTimelineRepository
import com.dorrotix.app.sylavo.timeline.TimelineEvent
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * LifeLine · 生命舱首页（Cabin）。
 *
 *  - 顶：生命舱 · 家族 · 设置
 *  - 按住说话 大按钮在底部水平居中
 *  - 中：一根竖直生命线，时间从今年往下排（最新在上）；点某一年 → 穿梭式翻阅
 *  - 翻阅模式 顶部有「‹ 中枢」返回；回到今天 / 记录今天 两按钮
 *
 * 数据：observeAll 全量流，本页取 年 集合与该年事件。
 */

// ── 配色 ──
private val NavyTop     = Color(0xFF0B1120)
private val NavyMid     = Color(0xFF0D182A)
private val NavyBottom  = Color(0xFF070D18)
private val Champagne   = Color(0xFFD8B98A)
private val WarmWhite   = Color(0xFFF6E7CE)
private val InkMain     = Color(0xFFF7EFE5)
/**
 * InkSub and InkDim use the same RGB as InkMain and differ only in the alpha byte, so they read as
 * fainter versions of the main ink.
 */
private val InkSub      = Color(0x7AF7EFE5)
private val InkDim      = Color(0x4DF7EFE5)

@Composable
fun SylaVoCabinScreen(
    onSpeak: () -> Unit,
    onBack: () -> Unit = {}
) {
    val context = LocalContext.current
    // Both the database handle and the repository are remembered, so recomposition reuses them
    // instead of building new ones each frame.
    val db = remember { AppDatabase.getInstance(context) }
    val repository = remember { LifeTimelineRepository(db.lifeTimelineDao()) }
    // The flow is wrapped in remember so collectAsState keeps one subscription across
    // recompositions. Until the first emission the list is empty, and HubContent then falls back
    // to its default year range.
    val events by remember { repository.observeAll() }.collectAsState(initial = emptyList())

    // Any non-null value is the year being read. It is cleared back to null by both the back link
    // and the "回到今天" button.
    var jumpedYear by remember { mutableStateOf<Int?>(null) }   // null=中枢模式
    var showSettings by remember { mutableStateOf(false) }
    var showFamily by remember { mutableStateOf(false) }

    // 家族 入口
    if (showFamily) {
        // These early returns come after every remember call, so jumpedYear survives while a
        // sub-screen is open. Closing the family tree or settings therefore returns to whichever
        // hub or year view was showing before. Family is checked first, so it wins if both flags
        // are set.
        SylaVoFamilyTreeScreen(onBack = { showFamily = false })
        return
    }

    // 设置 入口
    if (showSettings) {
        SylaVoSettingsScreen(onBack = { showSettings = false })
        return
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(NavyTop, NavyMid, NavyBottom)
                )
            )
    ) {
        // 顶部上一道极轻的暖光
        Canvas(modifier = Modifier.fillMaxSize()) {}

        if (jumpedYear == null) {
            HubContent(
                events = events,
                onSpeak = onSpeak,
                onPickYear = { jumpedYear = it },
                onOpenSettings = { showSettings = true },
                onOpenFamily = { showFamily = true }
            )
        } else {
            // The else branch runs only when jumpedYear is non-null, which is what the !! relies
            // on.
            JumpContent(
                year = jumpedYear!!,
                events = events,
                onBack = { jumpedYear = null },
                onSpeak = onSpeak
            )
        }
    }
}

/**
 * Hub view: header links, the year line, and the breathing speak button. Tapping a year calls
 * onPickYear, and the parent swaps to JumpContent.
 */
@Composable
private fun HubContent(
    events: List<TimelineEvent>,
    onSpeak: () -> Unit,
    onPickYear: (Int) -> Unit,
    onOpenSettings: () -> Unit,
    onOpenFamily: () -> Unit
) {
    // The current year is computed again on each recomposition but is not a remember key, so the
    // years list only rebuilds when events change.
    val thisYear = yearOf(System.currentTimeMillis())
    // Years count down from this year to the earliest event's year. With no events the range ends
    // at thisYear - 28, giving 29 entries. If every event falls after this year, downTo yields an
    // empty list and no ticks are drawn.
    val years = remember(events) {
        (thisYear downTo (events.minOfOrNull { yearOf(it.occurredAt) } ?: (thisYear - 28))).toList()
    }
    // The scale moves linearly from 0.985 to 1.015 over 4200 ms and then back, so one full breath
    // takes 8.4 s.
    val breath by rememberInfiniteTransition(label = "breath").animateFloat(
        initialValue = 0.985f, targetValue = 1.015f,
        animationSpec = infiniteRepeatable(
            animation = tween(4200, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        ), label = "orb"
    )

    Column(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
    ) {
        // ── 顶 ──
        Column(Modifier.padding(horizontal = 24.dp).padding(top = 12.dp)) {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    "生 命 舱",
                    color = WarmWhite.copy(alpha = 0.7f),
                    fontSize = 13.5.sp,
                    letterSpacing = 5.sp
                )
                Spacer(Modifier.weight(1f))
                // Here clickable comes before padding, so the padding is part of the tap target.
                // That enlarges the touch area beyond the glyphs.
                Text("家族", color = InkDim, fontSize = 13.5.sp, modifier = Modifier.clickable(onClick = onOpenFamily).padding(horizontal = 10.dp, vertical = 6.dp))
                Text("设置", color = InkDim, fontSize = 13.5.sp, modifier = Modifier.clickable(onClick = onOpenSettings).padding(vertical = 6.dp))
            }
            Spacer(Modifier.height(10.dp))
            Text(
                "你的一生，\n长在这条光里。",
                color = InkMain,
                fontSize = 22.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 35.sp
            )
            Spacer(Modifier.height(6.dp))
            Text(
                "按住话筒，说一个年份",
                color = InkSub,
                fontSize = 15.sp
            )
        }

        // ── 中：生命线 + 年份刻度（点年份 → 穿梭跳转） ──
        Box(Modifier.fillMaxWidth().weight(1f)) {
            // LifeLine receives the full years list and trims it itself.
            LifeLine(years, nowYear = thisYear, onPick = onPickYear)
        }

        // ── 底：呼吸光球按钮 + 提示字 ──
        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            // The scale is applied before clip and clickable, so the button's size and its
            // circular hit area pulse together.
            Box(
                modifier = Modifier
                    .size(82.dp)
                    .scale(breath)
                    .clip(CircleShape)
                    .background(
                        Brush.radialGradient(
                            colors = listOf(
                                Color(0xFFC9CFF2), Color(0xFF8E9BD6), Color(0xFF4B5580)
                            ),
                            center = Offset(36f, 30f),
                            radius = 120f
                        )
                    )
                    .clickable(onClick = onSpeak),
                contentAlignment = Alignment.Center
            ) {
                // 一枚极小的「话筒印」（用一个小圆点意会）
                Box(Modifier.size(22.dp).background(Color(0xFF121A2E), CircleShape))
            }
        }
        Text(
            "按 住 说 话",
            color = InkDim,
            fontSize = 13.5.sp,
            letterSpacing = 3.sp,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth().padding(top = 10.dp, bottom = 26.dp)
        )
    }
}

/**
 * 一条竖直生命线（渐变细线 + 刻度点），居中绘制；年份文字排在右侧，可点。
 */
@Composable
private fun LifeLine(years: List<Int>, nowYear: Int, onPick: (Int) -> Unit) {
    // 顶→今年，底→最早
    val yearList = remember(years) { years.take(12) }   // 最多取 12 个年份
    // Because the incoming list runs newest first, take(12) keeps only the twelve most recent
    // years. Older years cannot be picked from the hub.
    Box(Modifier.fillMaxSize()) {
        // 主线：三层叠描，最上层竖直渐变
        Canvas(modifier = Modifier.fillMaxSize()) {
            // The line runs down the horizontal center, from 10% to 94% of the box height.
            val cx = size.width * 0.50f
            val yTop = size.height * 0.10f
            val yBot = size.height * 0.94f
            // 主轨
            drawPath(
                path = Path().apply {
                    moveTo(cx, yBot)
                    // Both curve endpoints sit on cx, while the control points are pushed 6 px
                    // left and 8 px right, which gives a faint S-bend. Tick dots at the ends sit
                    // exactly on the line, but those in between may sit a few pixels off the
                    // curve.
                    cubicTo(cx - 6f, yBot - (yBot - yTop) * 0.30f, cx + 8f, yTop + (yBot - yTop) * 0.30f, cx, yTop)
                },
                color = Champagne.copy(alpha = 0.10f),
                style = Stroke(width = 10f, cap = StrokeCap.Round)
            )
            // The same path is stroked three times, from wide and faint to thin and bright, to
            // build a glow. Changing the curve means editing all three copies.
            drawPath(
                path = Path().apply {
                    moveTo(cx, yBot)
                    cubicTo(cx - 6f, yBot - (yBot - yTop) * 0.30f, cx + 8f, yTop + (yBot - yTop) * 0.30f, cx, yTop)
                },
                color = Champagne.copy(alpha = 0.22f),
                style = Stroke(width = 4f, cap = StrokeCap.Round)
            )
            drawPath(
                path = Path().apply {
                    moveTo(cx, yBot)
                    cubicTo(cx - 6f, yBot - (yBot - yTop) * 0.30f, cx + 8f, yTop + (yBot - yTop) * 0.30f, cx, yTop)
                },
                brush = Brush.verticalGradient(
                    colors = listOf(
                        WarmWhite.copy(alpha = 0.55f),
                        Champagne,
                        Color(0xFFC9A227),
                        Champagne.copy(alpha = 0.5f)
                    ),
                    startY = yTop, endY = yBot
                ),
                style = Stroke(width = 2.6f, cap = StrokeCap.Round)
            )
            // 刻度 点（沿线等距排布）
            yearList.forEachIndexed { i, _ ->
                val t = if (yearList.size <= 1) 0f else i / (yearList.size - 1f)
                val py = yTop + t * (yBot - yTop)
                val r = 12f
                drawCircle(
                    color = WarmWhite.copy(alpha = 0.22f),
                    radius = r, center = Offset(cx, py)
                )
                // The first entry, this year, gets the larger 6 px core.
                drawCircle(color = WarmWhite, radius = if (i == 0) 6f else 4.2f, center = Offset(cx, py))
            }
        }
        // 右：年份
        Column(
            modifier = Modifier
                .align(Alignment.Center)
                .fillMaxSize()
                .padding(top = 12.dp, bottom = 12.dp),
            verticalArrangement = Arrangement.SpaceBetween
        ) {
            // Labels are spread by SpaceBetween inside 12 dp vertical padding, independently of
            // the Canvas coordinates. The weighted Box pushes each label right, and the trailing
            // 96 dp spacer keeps it clear of the edge. Padding comes before clickable, so only the
            // text itself is tappable.
            yearList.forEachIndexed { i, y ->
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                    Spacer(Modifier.width(0.dp))
                    Box(Modifier.weight(1f))
                    // 右侧文字
                    Text(
                        y.toString(),
                        color = if (i == 0) WarmWhite.copy(alpha = 0.85f) else InkDim,
                        fontSize = 13.5.sp,
                        modifier = Modifier.padding(end = 12.dp, top = 2.dp).clickable { onPick(y) }
                    )
                    Spacer(Modifier.width(96.dp))
                }
            }
        }
    }
}

/**
 * Year view: the back link, a count of that year's events, up to six event rows, and two actions
 * pinned to the bottom.
 */
@Composable
private fun JumpContent(year: Int, events: List<TimelineEvent>, onBack: () -> Unit, onSpeak: () -> Unit) {
    // Events are matched by calendar year in the device's default time zone and sorted newest
    // first. The result is recomputed only when the events or the year change.
    val shown = remember(events, year) {
        events.filter { yearOf(it.occurredAt) == year }.sortedByDescending { it.occurredAt }
    }
    Column(
        Modifier.fillMaxSize().statusBarsPadding().padding(horizontal = 24.dp)
    ) {
        Spacer(Modifier.height(14.dp))
        Text("‹ 中枢", color = WarmWhite.copy(alpha = 0.8f), fontSize = 15.sp, modifier = Modifier.clickable(onClick = onBack).padding(vertical = 6.dp))
        Spacer(Modifier.height(28.dp))
        Text("回 到 $year", color = InkDim, fontSize = 13.5.sp, letterSpacing = 4.sp)
        Spacer(Modifier.height(10.dp))
        Text("已回到 $year", color = WarmWhite, fontSize = 30.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(6.dp))
        // The count uses the full filtered list, so it can read higher than the six rows shown
        // below.
        Text(
            "这一年，你记了 ${shown.size} 条",
            color = InkDim, fontSize = 13.5.sp, letterSpacing = 2.sp
        )
        Spacer(Modifier.height(28.dp))
        if (shown.isEmpty()) {
            Text("这里还没有记录", color = InkDim, fontSize = 15.sp)
        } else {
            shown.take(6).forEach { e ->
                Column(Modifier.fillMaxWidth().padding(vertical = 10.dp)) {
                    Text(mdLabel(e.occurredAt), color = InkDim, fontSize = 13.5.sp)
                    Spacer(Modifier.height(4.dp))
                    Text(oneLine(e), color = InkMain, fontSize = 16.5.sp, lineHeight = 24.sp)
                }
            }
        }
        // The weighted spacer pushes the action row to the bottom whatever the number of rows.
        Spacer(Modifier.weight(1f))
        Row(Modifier.fillMaxWidth().padding(bottom = 28.dp), verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // "回到今天" reuses onBack, clearing jumpedYear and returning to the hub. "记录今天" calls the
            // same onSpeak as the hub button.
            JumpAction("回到今天", false, onBack)
            JumpAction("记录今天", true, onSpeak)
        }
    }
}

/**
 * Declared on RowScope so it can use weight(1f), which splits the row evenly between the two
 * buttons with the 10 dp gap. The non-primary button uses a gradient of two identical colors,
 * which gives a flat fill.
 */
@Composable
private fun RowScope.JumpAction(text: String, primary: Boolean, onClick: () -> Unit) {
    Box(
        Modifier
            .weight(1f)
            .height(48.dp)
            .clip(RoundedCornerShape(24.dp))
            .background(
                if (primary) Brush.linearGradient(listOf(Champagne, Color(0xFFB4643C)))
                else Brush.linearGradient(listOf(Color(0x14FFFFFF), Color(0x14FFFFFF)))
            )
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(text, color = if (primary) Color(0xFF2A1608) else InkMain.copy(alpha = 0.9f), fontSize = 15.sp, fontWeight = if (primary) FontWeight.SemiBold else FontWeight.Normal)
    }
}

/**
 * Picks originalText, falls back to summary when that is blank, and then to title. Only newlines
 * are flattened, and the text layout may still wrap.
 */
internal fun oneLine(e: TimelineEvent): String {
    val raw = e.originalText.ifBlank { e.summary.ifBlank { e.title } }
    return raw.trim().replace("\n", " ")
}

/**
 * Each call builds a new Calendar in the default time zone and locale. The year view calls this
 * once for every event.
 */
private fun yearOf(ms: Long): Int =
    Calendar.getInstance().apply { timeInMillis = ms }.get(Calendar.YEAR)

/**
 * The pattern prints month and day without leading zeros. DateFormat.format accepts the Long as
 * epoch milliseconds. A new formatter is created for each call, so no formatter instance is shared
 * between calls.
 */
private fun mdLabel(ms: Long): String =
    SimpleDateFormat("M月d日", Locale.CHINA).format(ms)

/*
 * Builds a scrollable mood page from two view-model state flows: the current health record, for
 * today's pick, and the monthly records, for history. Monthly records are turned into a map keyed
 * by date string. The 30-day strip and the 7-day row both read that map with
 * `LocalDate.toString()` keys, so a record's `dateKey` must use the same yyyy-MM-dd form or that
 * day shows as unrecorded. Tapping a face calls `updateMood`, and the highlight follows `health.mood`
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
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.TextButton
import com.dorrotix.app.data.local.entity.EventEntity
import com.dorrotix.app.ui.components.ChartPoint
import com.dorrotix.app.ui.components.EmptyState
import com.dorrotix.app.ui.components.TrendBarChart
import com.dorrotix.app.ui.theme.AppLine
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * `onBack` is handed to the top bar. `onGoFamily` defaults to a no-op, so callers that omit it get
 * a dialog action that only closes the dialog.
 */
@Composable
internal fun MoodPage(viewModel: AppViewModel, onBack: () -> Unit, onGoFamily: () -> Unit = {}) {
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
                                .clickable { viewModel.updateMood(level) }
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

/*
 * Renders a scrollable screen built from the family events the view model streams: a 14-day bar
 * chart of per-day counts, an explanatory card with a write button, a list of at most 20 events,
 * and a text button that hands off to onGoFamily. A single boolean state, showShareRecord, is set
 * by the button or the empty-state action and shows a dialog. The dialog's confirm action trims
 * the draft and, when it is non-blank, passes the text to model.addFamilyEvent. The chart, the
 * count and the list then refresh from the next emission of the collected flow. The draft text
 * lives only while the dialog is in composition.
 */
@Composable
internal fun SocialPage(model: AppViewModel, onBack: () -> Unit, onGoFamily: () -> Unit) {
    // collectAsState recomposes the screen on every emission of familyEvents, and every value
    // derived below is rebuilt from that snapshot.
    val rawEvents by model.familyEvents.collectAsState()
    // With no keys, remember fixes the window at first composition, ordered oldest first (13 days
    // ago down to today). A screen that stays open past midnight keeps the old window until it
    // leaves composition.
    val last14Days = remember {
        (13 downTo 0).map { LocalDate.now().minusDays(it.toLong()) }
    }
    val dayFormatter = remember { DateTimeFormatter.ofPattern("yyyy-MM-dd") }
    // take(20) keeps the first 20 in the order the flow supplies. Whether those are the newest
    // depends on that order.
    val eventsForDisplay = rawEvents.take(20)
    // 近 14 天每日记录条数（只用于趋势一览，不展示具体内容）
    val eventsPerDay: List<ChartPoint> = remember(rawEvents, last14Days) {
        // Each timestamp is read as epoch milliseconds and converted to a local-zone date string
        // with the same formatter used for the window keys, so the two sides match as equal
        // strings. Events outside the 14 days are counted but never looked up.
        val countMap = rawEvents
            .groupingBy {
                Instant.ofEpochMilli(it.timestamp)
                    .atZone(ZoneId.systemDefault())
                    .toLocalDate()
                    .format(dayFormatter)
            }
            .eachCount()
        last14Days.map { date ->
            val key = date.format(dayFormatter)
            // A day with no events gets 0. The label drops leading zeros, so month 3, day 5
            // becomes "3/5" with count 0 if nothing was recorded that day.
            ChartPoint("${date.monthValue}/${date.dayOfMonth}", (countMap[key] ?: 0).toFloat())
        }
    }
    // Shared by the card's button, the empty-state action and the dialog's buttons. Every path
    // that closes the dialog sets it back to false.
    var showShareRecord by remember { mutableStateOf(false) }

    Column(
        Modifier
            .fillMaxSize()
            .background(warmBgBrush)
            .verticalScroll(rememberScrollState())
    ) {
        BackTopBar("社交", XsIcons.social, AppColors.catMemorySolid, onBack)
        Column(Modifier.padding(horizontal = AppSpacing.xl)) {

            // ① 近 14 天趋势概览
            SectionCardCompat("近 14 天", "家族里记了多少条 · 只数条数") {
                TrendBarChart(
                    points = eventsPerDay,
                    color = AppColors.catMemorySolid,
                    unit = "条"
                )
            }
            Spacer(Modifier.height(AppSpacing.lg))

            // ② 仅本机保存说明，按钮打开输入对话框
            SectionCardCompat("仅本机保存", "树洞内容不上传、不同步给家人") {
                Text(
                    "这里没有公开广场、没有陌生人，也不会有人来评论围观。你写下的内容只保存在本机（自家时间轴），目前不上传、不同步给家人。",
                    color = AppColors.textSecondary,
                    fontSize = AppType.sub,
                    lineHeight = AppLine.sub
                )
                Spacer(Modifier.height(AppSpacing.lg))
                // Toggles rather than sets. From the closed state this always opens the dialog,
                // which then covers the screen until it is closed.
                Button(
                    onClick = { showShareRecord = !showShareRecord },
                    modifier = Modifier.fillMaxWidth().height(52.dp),
                    shape = AppShapes.button,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = AppColors.brandFillSoft,
                        contentColor = AppColors.onBrandFill
                    )
                ) {
                    Text(
                        "写一条只存本机的心情",
                        fontSize = AppType.body,
                        fontWeight = FontWeight.W600
                    )
                }
            }

            Spacer(Modifier.height(AppSpacing.xxl))

            // 最近记录：最多显示 20 条
            SectionCardCompat(
                "本机记录",
                "共 ${rawEvents.size} 条"
            ) {
                // The section header counts all of rawEvents, while this list shows at most 20. A
                // header of "共 35 条" can therefore sit above only 20 rows.
                if (eventsForDisplay.isEmpty()) {
                    EmptyState(
                        "还没有记录，写下第一句想说的话吧",
                        "去记录",
                        { showShareRecord = true },
                        icon = XsIcons.social,
                        accent = AppColors.catMemorySolid
                    )
                } else {
                    // The index is needed only so that the gap after each row is skipped for the
                    // last row.
                    eventsForDisplay.forEachIndexed { index, event ->
                        Row(
                            Modifier.fillMaxWidth().padding(vertical = AppSpacing.md),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            Box(
                                Modifier
                                    .size(AppSpacing.huge)
                                    .clip(CircleShape)
                                    .background(AppColors.catMemorySoft),
                                contentAlignment = Alignment.Center
                            ) {
                                // A null content description marks the icon as decorative, so
                                // accessibility services skip it.
                                Icon(XsIcons.social, null, Modifier.size(AppSpacing.xl), AppColors.catMemorySolid)
                            }
                            Spacer(Modifier.width(AppSpacing.md))
                            Column(Modifier.weight(1f)) {
                                Text(event.title, color = AppColors.textPrimary, fontSize = AppType.body, fontWeight = FontWeight.W600)
                                // The meta line and its spacer appear only for non-blank meta.
                                // Events saved from this dialog always carry meta text.
                                if (event.meta.isNotBlank()) {
                                    Spacer(Modifier.height(3.dp))
                                    Text(
                                        event.meta,
                                        color = AppColors.textSecondary,
                                        fontSize = AppType.sub
                                    )
                                }
                            }
                        }
                        if (index < eventsForDisplay.lastIndex) Spacer(Modifier.height(AppSpacing.sm))
                    }
                }
            }

            Spacer(Modifier.height(AppSpacing.md))

            // 家人分享入口
            TextButton(onClick = onGoFamily) { Text("家人分享（跳转 Supabase · 暂存）") }

            Spacer(Modifier.height(AppSpacing.sm))
            Text(
                "分享内容将按平台社区规范进行审核；树洞内的记录仅存本机，不会公开展示。",
                color = AppColors.textTertiary,
                fontSize = AppType.caption,
                lineHeight = AppLine.caption
            )
            Spacer(Modifier.height(28.dp))
        }
    }

    // The dialog is emitted after the Column so that it overlays the screen. Because the draft is
    // remembered inside this if block, closing the dialog drops it and the next opening starts
    // empty.
    if (showShareRecord) {
        // 对话框中的输入草稿，每次打开时重新开始
        var draft by remember { mutableStateOf("") }
        // A back press or an outside tap closes the dialog without saving, the same as Cancel.
        AlertDialog(
            onDismissRequest = { showShareRecord = false },
            title = { Text("写一条只存本机的心情") },
            text = {
                Column(Modifier) {
                    // maxLines limits the visible height to 4 lines and scrolls longer text. It
                    // does not cap the length of the text.
                    OutlinedTextField(
                        value = draft,
                        onValueChange = { input -> draft = input },
                        modifier = Modifier.fillMaxWidth(),
                        placeholder = { Text("现在想说点什么？", fontSize = AppType.body) },
                        textStyle = LocalTextStyle.current.copy(fontSize = AppType.body),
                        singleLine = false,
                        maxLines = 4,
                        enabled = true
                    )
                    Spacer(Modifier.height(AppSpacing.sm))
                    Text(
                        "仅本机保存 · 不上传",
                        color = AppColors.textTertiary,
                        fontSize = AppType.caption
                    )
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    val text = draft.trim()
                    if (text.isNotBlank()) {
                        // The draft is trimmed first, so input made only of spaces or newlines
                        // closes the dialog without adding anything. The timestamp is taken in
                        // milliseconds, the unit that the chart's ofEpochMilli expects, so a new
                        // entry counts toward today's bar.
                        model.addFamilyEvent("", text, "仅本机保存")
                    }
                    showShareRecord = false
                }) {
                    // The dialog closes after the save call regardless of whether anything was
                    // added.
                    Text("保存")
                }
            },
            dismissButton = {
                TextButton(onClick = { showShareRecord = false }) { Text("取消") }
            }
        )
    }
}

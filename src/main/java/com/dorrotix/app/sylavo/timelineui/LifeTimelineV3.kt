/*
 * Renders a timeline screen that filters the given events, groups them by day, and lists them
 * under year and month headers. Each recomposition runs events through filterEvents (person, type
 * and text query) and then buildDayGroups, and only the first visibleCount day groups are put into
 * the LazyColumn. visibleCount is shared paging state: every filter change sets it back to 24, and
 * the load-more row adds 24 to it. Year chips and year headers scroll the list through one
 * LazyListState. Photo, video and voice detail pages are drawn over the whole screen whenever
 * their state holds a value.
 */
package com.dorrotix.app.sylavo.timelineui

import androidx.compose.foundation.ExperimentalFoundationApi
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
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorrotix.app.sylavo.media.MediaAsset
import com.dorrotix.app.sylavo.media.VideoPlayerPage
import com.dorrotix.app.sylavo.media.VoiceDetailPage
import com.dorrotix.app.sylavo.media.PhotoViewer
import com.dorrotix.app.sylavo.timeline.TimelineEvent
import com.dorrotix.app.sylavo.visual.LifeBack
import com.dorrotix.app.ui.screens.sylavo.Bp
import com.dorrotix.app.ui.screens.sylavo.Paper

import kotlinx.coroutines.launch
import androidx.compose.foundation.layout.width
import com.dorrotix.app.sylavo.media.MediaKind
import androidx.compose.ui.text.style.TextOverflow
import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.runtime.produceState
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import com.dorrotix.app.sylavo.media.MediaThumbs
import com.dorrotix.app.sylavo.media.MiniWave

/**
 * 中栏·时间轴 · v3。
 * 顶栏（返回 · 标题 · 查）+ 统计条 + 搜索、类型/人物/年份筛选、按年分组的日记录列表（增量分页）。
 * 照片浏览/视频/语音详情以全屏覆盖整栏的方式内嵌。
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun LifeTimelineV3(
    events: List<TimelineEvent>,
    personNames: Map<Long, String> = emptyMap(),
    onBack: () -> Unit,
    onOpen: (TimelineEvent) -> Unit,
    onAdd: () -> Unit = {},
) {
    // ---- 筛选/搜索状态 ----
    var personFilter by remember { mutableStateOf<Long?>(null) }       // null=全部
    // Starts unfiltered; the type chip row sets this to one TType entry at a time.
    var typeFilter by remember { mutableStateOf(TType.ALL) }
    var query by remember { mutableStateOf("") }
    var searchOpen by remember { mutableStateOf(false) }
    // Counts day groups, not events, so a page can hold more than 24 cards when several events
    // share a day.
    var visibleCount by remember { mutableStateOf(24) }               // 增量分页：显示的日分组上限

    // Keyed on all four inputs, so filtering runs again only when the event list or a filter
    // changes, not on every recomposition.
    val filtered = remember(events, personFilter, typeFilter, query) {
        filterEvents(events, personFilter, typeFilter, query)
    }
    // first = 日分组，second = 因时间异常被跳过的记录数
    val grouped = remember(filtered) { buildDayGroups(filtered) }
    // buildDayGroups returns a pair of the day groups and the number of events it skipped,
    // unpacked here.
    val builtGroups = grouped.first
    val skippedCount = grouped.second
    val allGroups = remember(builtGroups) { builtGroups }
    // Paging is just a prefix of the day groups: with 30 groups and visibleCount 24 the first 24
    // are shown, and after one load-more (48) all 30 are shown.
    val shownGroups = remember(allGroups, visibleCount) { allGroups.take(visibleCount) }

    // 每年第一个日分组在 allGroups 中的下标；只有其中的年份可跳转
    val firstIndexByYear = remember(allGroups) {
        val map = LinkedHashMap<Int, Int>()
        allGroups.forEachIndexed { idx, g -> if (g.year !in map) map[g.year] = idx }
        map
    }
    // Built from all events rather than the filtered ones, ignoring any occurredAt of zero or
    // less, and sorted newest year first. Under a filter, a year here may have no groups.
    val years = remember(events) {
        events.filter { it.occurredAt > 0L }.map { yearOfMs(it.occurredAt) }.distinct().sortedDescending()
    }
    // 每年年份标题在 LazyColumn 中的条目下标；只收 firstIndexByYear 中可跳转的年份
    val yearItemIndex = remember(years, shownGroups, firstIndexByYear) {
        yearHeaderIndex(years, shownGroups).filterKeys { it in firstIndexByYear }
    }
    // An id gets a chip only if it is positive and has an entry in personNames. Chips are sorted
    // by display name, so ids with no name are never offered as a filter.
    val personChips = remember(events, personNames) {
        events.filter { it.personId > 0L }.map { it.personId }.distinct()
            .mapNotNull { pid -> personNames[pid]?.let { pid to it } }.sortedBy { it.second }
    }

    // One list state, shared by the year chip row and the clickable year headers inside the list.
    val state = rememberLazyListState()
    val scope = rememberCoroutineScope()

    // ---- 媒体详情内嵌全屏状态 ----
    var photoList by remember { mutableStateOf<List<MediaAsset>?>(null) }
    var photoIdx by remember { mutableStateOf(0) }
    // Each non-null asset opens its full-screen page, and each page's onClose nulls only its own
    // state.
    var video by remember { mutableStateOf<MediaAsset?>(null) }
    var voice by remember { mutableStateOf<MediaAsset?>(null) }

    // A Box is used so the media pages, declared after the Column, are drawn on top of the
    // timeline and cover it.
    Box(Modifier.fillMaxSize().background(Paper.bg)) {
        // The stats line under the top bar counts all events and years, so it does not change when
        // filters narrow the list.
        Column(Modifier.fillMaxSize().statusBarsPadding()) {
            // 顶栏：返回 · 标题 · 查
            Row(
                Modifier.fillMaxWidth().padding(Bp.s20, Bp.s8),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                LifeBack("中枢", onClick = { onBack() })
                Spacer(Modifier.weight(1f))
                Text("时间轴", color = Paper.ink2, fontSize = 15.sp)
                Spacer(Modifier.weight(1f))
                // Toggles the search row only. Closing it keeps the current query, so the list
                // stays filtered by it.
                Box(
                    Modifier.size(34.dp).clip(RoundedCornerShape(50))
                        .background(Paper.card)
                        .clickable { searchOpen = !searchOpen },
                    contentAlignment = Alignment.Center,
                ) {
                    Text("查", color = Paper.goldInk, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                }
            }
            // 统计条
            Text(
                "${events.size} 条记录 · ${years.size} 个年份",
                modifier = Modifier.padding(horizontal = Bp.s20, vertical = 4.dp),
                color = Paper.ink3, fontSize = Paper.caption,
            )
            // 搜索条（展开查）
            if (searchOpen) {
                Row(
                    Modifier.fillMaxWidth().padding(horizontal = Bp.s20, vertical = 6.dp)
                        .clip(RoundedCornerShape(12.dp)).background(Paper.card)
                        .padding(horizontal = 12.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Each keystroke also sets visibleCount back to 24, so a new result set starts
                    // from its first page. The decoration box shows the hint text only while the
                    // query is blank.
                    BasicTextField(
                        value = query,
                        onValueChange = { query = it; visibleCount = 24 },
                        modifier = Modifier.weight(1f),
                        textStyle = TextStyle(color = Paper.ink, fontSize = Paper.body),
                        cursorBrush = SolidColor(Paper.goldInk),
                        singleLine = true,
                        decorationBox = { inner ->
                            if (query.isBlank()) Text("搜标题、内容、日期", color = Paper.ink3, fontSize = Paper.body)
                            inner()
                        },
                    )
                    if (query.isNotBlank()) {
                        // Clearing sets the query to empty and leaves visibleCount as it is.
                        Text("清空", modifier = Modifier.clickable { query = "" }.padding(4.dp),
                            color = Paper.goldInk, fontSize = 13.sp)
                    }
                }
            }
            // 类型筛选（单行可滚）
            Row(
                Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = Bp.s20),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Iterates every TType entry, including ALL. Picking any chip sets the filter and
                // restarts paging.
                TType.entries.forEach { t ->
                    TimelineChip(t.label, typeFilter == t) { typeFilter = t; visibleCount = 24 }
                }
            }
            // 人物筛选（单行可滚）
            if (personChips.isNotEmpty()) {
                Spacer(Modifier.height(8.dp))
                Row(
                    Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = Bp.s20),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Clears the person filter. Tapping the active person chip below does the
                    // same.
                    TimelineChip("全部人", personFilter == null) { personFilter = null; visibleCount = 24 }
                    // Each chip toggles between filtering by its id and no person filter.
                    personChips.forEach { (id, name) ->
                        TimelineChip(name, personFilter == id) {
                            // 再次点选同一人即取消筛选
                            personFilter = if (personFilter == id) null else id
                            visibleCount = 24
                        }
                    }
                }
            }
            Spacer(Modifier.height(8.dp))
            if (allGroups.isNotEmpty()) {
                // Remembered inside the non-empty branch, so it resets to the newest year whenever
                // the list becomes empty and fills again. It starts at 0 when there are no dated
                // events. It only drives chip highlighting and is not updated by manual scrolling.
                var yearSel by remember { mutableStateOf(years.firstOrNull() ?: 0) }
                // 年份跳转条
                Row(
                    Modifier.fillMaxWidth().horizontalScroll(rememberScrollState())
                        .padding(horizontal = Bp.s20, vertical = 2.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    years.forEach { y ->
                        val idx = yearItemIndex[y] ?: -1
                        TimelineChip("${y}年", yearSel == y) {
                            yearSel = y
                            if (idx >= 0) {
                                // animateScrollToItem suspends, so it runs in the composition's
                                // coroutine scope; a new tap launches another scroll.
                                scope.launch { state.animateScrollToItem(idx) }
                            }
                        }
                    }
                }
                Spacer(Modifier.height(6.dp))
                LazyColumn(
                    Modifier.weight(1f).fillMaxWidth(), state = state,
                    contentPadding = PaddingValues(bottom = 40.dp),
                ) {
                    // Items are emitted year by year in the years order, and every year gets a
                    // header item even when none of its groups are within the shown page or the
                    // filter.
                    years.forEach { y ->
                        val idx = yearItemIndex[y] ?: -1
                        item(key = "y_$y") {
                            Text(
                                "${y}年",
                                modifier = Modifier.fillMaxWidth()
                                    .clickable { if (idx >= 0) scope.launch { state.animateScrollToItem(idx) } }
                                    .padding(horizontal = Bp.s20, vertical = Bp.s8),
                                color = Paper.ink, fontSize = Paper.section, fontWeight = FontWeight.SemiBold,
                            )
                        }
                        // Day groups are taken from shownGroups, so years beyond the current page
                        // show only their header. Lazy item keys must be unique, so these keys
                        // rely on dayKey being distinct across groups.
                        val yearGroups = shownGroups.filter { it.year == y }
                        yearGroups.forEachIndexed { gi, group ->
                            if (gi == 0 || yearGroups[gi - 1].month != group.month) {
                                stickyHeader(key = "m_${group.year}_${group.month}_${group.dayKey}") {
                                    Text(
                                        "${group.year}年${group.month}月",
                                        modifier = Modifier.fillMaxWidth().background(Paper.bg)
                                            .padding(horizontal = Bp.s20, vertical = 4.dp),
                                        color = Paper.ink2, fontSize = Paper.caption,
                                    )
                                }
                            }
                            // One item holds every event of the day. The card callbacks write the
                            // overlay state above, so media opens over this screen instead of
                            // going through onOpen.
                            item(key = "d_${group.dayKey}") {
                                Column(Modifier.fillMaxWidth().padding(horizontal = Bp.s20)) {
                                    group.items.forEach { e ->
                                        TimelineCardV3(
                                            event = e,
                                            personName = personNames[e.personId],
                                            onClick = { onOpen(e) },
                                            onPhoto = { photos, index -> photoList = photos; photoIdx = index },
                                            onOpenVideo = { video = it },
                                            onOpenVoice = { voice = it },
                                        )
                                    }
                                }
                            }
                        }
                    }
                    // The item is always present with a fixed key; its content appears only while
                    // groups remain beyond the page.
                    item(key = "more") {
                        if (shownGroups.size < allGroups.size) {
                            Box(Modifier.fillMaxWidth().padding(vertical = Bp.s8), contentAlignment = Alignment.Center) {
                                // Shows shown/total day groups, for example 24/30. Each tap adds
                                // 24 to the page size.
                                Text("加载更多（${shownGroups.size}/${allGroups.size}）", color = Paper.goldInk,
                                    fontSize = Paper.body, modifier = Modifier.clickable { visibleCount += 24 })
                            }
                        }
                    }
                }
            } else {
                // 空状态
                Column(
                    Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // Only a non-blank query changes the wording. An empty result from a person or
                    // type filter with a blank query shows the no-records text.
                    Text(
                        if (query.isNotBlank()) "没有找到相关记录" else "还没有记录",
                        color = Paper.ink, fontSize = Paper.section,
                    )
                    Spacer(Modifier.height(8.dp))
                    Text(
                        if (query.isNotBlank()) "换个词试试" else "记录今天，未来就能回看",
                        color = Paper.ink3, fontSize = Paper.body,
                    )
                    Spacer(Modifier.height(18.dp))
                    // Calls onAdd; this add button appears only in the empty state.
                    Box(
                        Modifier.clip(RoundedCornerShape(50)).background(Paper.ink)
                            .clickable { onAdd() }
                            .padding(24.dp, 12.dp),
                    ) {
                        Text("记录一条", color = Paper.bg, fontSize = Paper.body, fontWeight = FontWeight.SemiBold)
                    }
                    // The skipped count is only shown here, so events skipped by buildDayGroups
                    // are not reported while any groups exist.
                    if (skippedCount > 0) {
                        Spacer(Modifier.height(10.dp))
                        Text("$skippedCount 条记录时间异常，已跳过", color = Paper.ink3, fontSize = Paper.hud)
                    }
                }
            }
        }

        // 媒体详情全屏覆盖整栏
        photoList?.let { list ->
            PhotoViewer(
                list, photoIdx, null,
                onClose = { photoList = null },
                onOpenEvent = { id ->
                    events.firstOrNull { it.id == id }?.let { onOpen(it) }
                },
            )
        }
        // Like the photo viewer, this looks up the event by id among all events, not the filtered
        // ones. An unknown id does nothing, and the overlay stays open after onOpen is called.
        video?.let { a ->
            VideoPlayerPage(
                a, onClose = { video = null },
                onOpenEvent = { id ->
                    events.firstOrNull { it.id == id }?.let { onOpen(it) }
                },
            )
        }
        voice?.let { a ->
            VoiceDetailPage(
                a, onClose = { voice = null },
                onOpenEvent = { id ->
                    events.firstOrNull { it.id == id }?.let { onOpen(it) }
                },
            )
        }
    }
}

// Mirrors the LazyColumn layout: per year one header, then a month header on each month change
// and one item per day group.
private fun yearHeaderIndex(years: List<Int>, groups: List<DayGroup>): Map<Int, Int> {
    val map = HashMap<Int, Int>()
    var i = 0
    years.forEach { y ->
        map[y] = i
        i++
        val yearGroups = groups.filter { it.year == y }
        yearGroups.forEachIndexed { gi, g ->
            if (gi == 0 || yearGroups[gi - 1].month != g.month) i++
            i++
        }
    }
    return map
}

/*
 * Draws a pill-shaped, clickable timeline chip whose fill, text colour and font weight all switch
 * on the on flag.
 */
@Composable
private fun TimelineChip(text: String, on: Boolean, onClick: ()->Unit) {
    // RoundedCornerShape(50) means 50 percent, which gives fully round ends. Clipping first keeps
    // the fill and click ripple inside the pill, and padding last makes the whole padded area
    // clickable.
    Box(Modifier.clip(RoundedCornerShape(50)).background(if (on) Paper.ink else Paper.card).clickable(onClick = onClick).padding(horizontal = 13.dp, vertical = 6.dp)) {
        Text(text, color = if (on) Paper.bg else Paper.ink2, fontSize = 12.5.sp, fontWeight = if (on) FontWeight.SemiBold else FontWeight.Normal)
    }
}

/*
 * Two private composables draw the timeline's section headers: a large year number followed by a
 * small "年" suffix, and a month label on a filled band. Both take their colors and spacing from
 * Paper and Bp. Only the year number responds to taps, and only while enabled is true.
 */
@Composable
internal fun YearHeader(year: Int, enabled: Boolean, onClick: () -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(start = Bp.s20, top = 22.dp, end = Bp.s20, bottom = 6.dp),
        verticalAlignment = Alignment.Bottom,
        horizontalArrangement = Arrangement.Start,
    ) {
        Text(
            year.toString(),
            modifier = Modifier.clickable(enabled = enabled, onClick = { onClick() }),
            color = Paper.ink,
            fontSize = 34.sp,
            fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.width(8.dp))
        Text("年", modifier = Modifier.padding(bottom = 6.dp), color = Paper.ink3, fontSize = 13.sp)
    }
}

@Composable
internal fun MonthHeader(year: Int, month: Int) {
    Box(
        Modifier
            .fillMaxWidth()
            .background(Paper.bg)
            .padding(start = Bp.s20, top = 6.dp, bottom = 6.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // The month shows as given, for example 3 renders as "3 月", with no range check.
        Text("$month 月", color = Paper.ink2, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    }
}

/*
 * Renders a timeline day as a narrow date column beside a stack of event cards, picking each card
 * by the type that typeOf reports. Only photo events become MediaAsset values here, so a photo
 * card gets the whole day's photo list rather than a single asset.
 */
// Lays out one day's heading and its event cards; photo events of the day are gathered into
// one media list so the photo viewer can page through them.
@Composable
internal fun DayBlock(
    group: DayGroup,
    personNames: Map<Long, String>,
    onOpen: (TimelineEvent) -> Unit,
    onPhoto: (List<MediaAsset>, Int) -> Unit,
    onVideo: (MediaAsset) -> Unit,
    onVoice: (MediaAsset) -> Unit,
) {
    // Keyed on group, so the list is rebuilt only when a different group arrives, not on every
    // recomposition.
    val photoList = remember(group) {
        // Photos with a blank sourceRecordId still get a card below but are left out of the
        // pageable list.
        group.items.filter { typeOf(it) == TType.PHOTO && !it.sourceRecordId.isBlank() }
            .map {
                // A person missing from personNames gets an empty name instead of null.
                MediaAsset(
                    it.id,
                    it.sourceRecordId,
                    MediaKind.PHOTO,
                    it.occurredAt,
                    it.title,
                    it.summary,
                    it.personId,
                    personNames[it.personId] ?: "",
                )
            }
    }
    Row(Modifier.fillMaxWidth().padding(start = Bp.s20, end = Bp.s20, bottom = 14.dp, top = 2.dp),
        verticalAlignment = Alignment.Top) {
        // A fixed 46dp label column plus the 10dp spacer takes 56dp, and the cards get the rest of
        // the row.
        Column(Modifier.width(46.dp).padding(top = 2.dp)) {
            Text(group.dayLabel, color = Paper.ink, fontSize = 22.sp, fontWeight = FontWeight.SemiBold)
            Text(group.weekday, color = Paper.ink3, fontSize = 11.sp)
        }
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // Cards follow group.items order, with no sorting here.
            group.items.forEach { e ->
                val type = typeOf(e)
                // Any type other than photo, voice or health falls through to the plain card,
                // which receives the type itself.
                when (type) {
                    TType.PHOTO -> PhotoEventCard(e, photoList, onPhoto, onOpen)
                    TType.VOICE -> VoiceEventCard(e, onVoice, onOpen)
                    TType.HEALTH -> HealthEventCard(e, onOpen)
                    else -> PlainEventCard(e, type, onOpen)
                }
            }
        }
    }
}

/*
 * One event's card in the day list of LifeTimelineV3, picked by typeOf as DayBlock does: a photo
 * opens the viewer on itself, a video file the video page, a voice recording the voice page, anything
 * else goes to onClick.
 */
@Composable
internal fun TimelineCardV3(
    event: TimelineEvent,
    personName: String?,
    onClick: () -> Unit,
    onPhoto: (List<MediaAsset>, Int) -> Unit,
    onOpenVideo: (MediaAsset) -> Unit,
    onOpenVoice: (MediaAsset) -> Unit,
) {
    val type = typeOf(event)
    fun asset(kind: MediaKind) = MediaAsset(
        event.id, event.sourceRecordId, kind, event.occurredAt, event.title, event.summary, event.personId, personName ?: "",
    )
    val open: (TimelineEvent) -> Unit = { onClick() }
    // As in the media library, a photo whose file ends in .mp4/.3gp/.mov is a video.
    val isVideo = event.sourceRecordId.lowercase().let { it.endsWith(".mp4") || it.endsWith(".3gp") || it.endsWith(".mov") }
    when {
        type == TType.PHOTO && isVideo -> PlainEventCard(event, TType.VIDEO) { onOpenVideo(asset(MediaKind.VIDEO)) }
        type == TType.PHOTO && event.sourceRecordId.isNotBlank() -> {
            val photos = remember(event, personName) { listOf(asset(MediaKind.PHOTO)) }
            PhotoEventCard(event, photos, onPhoto, open)
        }
        type == TType.VOICE -> VoiceEventCard(event, onOpenVoice, open)
        type == TType.HEALTH -> HealthEventCard(event, open)
        else -> PlainEventCard(event, type, open)
    }
}

/*
 * Renders one timeline event as a tappable rounded card, taking colors from Paper and the tag and
 * time text from TagOf and timeOf; a tap anywhere on the card hands the event back through onTap.
 */
// Card for one plain timeline event: tag and time on top, title and summary below.
@Composable
private fun PlainEventCard(ev: TimelineEvent, typ: TType, onTap: (TimelineEvent) -> Unit) {
    // Clip comes before background so the fill follows the rounded corners, and clickable comes
    // before padding so the padded margin is tappable too.
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(Paper.card)
            .clickable { onTap(ev) }
            .padding(14.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(TagOf(typ), color = Paper.goldInk, fontSize = 11.sp)
            // The weighted spacer takes the leftover width, pushing the time to the row's right
            // edge.
            Spacer(Modifier.weight(1f))
            Text(timeOf(ev.occurredAt), color = Paper.ink3, fontSize = 11.sp)
        }
        Spacer(Modifier.height(4.dp))
        Text(ev.title, color = Paper.ink, fontSize = 16.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
        // A summary equal to the title or blank shows nothing, and its spacer sits inside the
        // condition so no empty gap remains.
        if (ev.summary.isNotBlank() && ev.summary != ev.title) {
            Spacer(Modifier.height(4.dp))
            Text(ev.summary, color = Paper.ink2, fontSize = 13.sp, maxLines = 3, overflow = TextOverflow.Ellipsis)
        }
    }
}

/*
 * Renders a photo timeline event as a rounded card with a cropped thumbnail above a one-line title
 * and a time label. The thumbnail loads asynchronously, keyed on the event, and clicking the card
 * hands the whole photo list plus a start position to the caller.
 */
// Photo event card: loads a thumbnail for the event, draws it above the event's
// title and time, and calls onPhoto with the event's index in the photo list
// when the card is clicked.
@Composable
private fun PhotoEventCard(
    event: TimelineEvent,
    photos: List<MediaAsset>,
    onPhoto: (List<MediaAsset>, Int) -> Unit,
    onOpen: (TimelineEvent) -> Unit
) {
    // Read here in composition because the produceState block runs in a coroutine where
    // composition locals cannot be read.
    val context = LocalContext.current
    // Starts as null and restarts the load only when event.id changes, so recompositions with the
    // same event reuse the loaded bitmap.
    val thumb by produceState<Bitmap?>(null, event.id) {
        value = MediaThumbs.load(context, event.sourceRecordId, 720)
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(Paper.card)
            .clickable {
                // Matches asset id against event id; when nothing matches, indexOfFirst gives -1,
                // which becomes 0, so the viewer opens at the first photo.
                val idx = photos.indexOfFirst { it.id == event.id }.coerceAtLeast(0)
                onPhoto(photos, idx)
            }
    ) {
        // While loading, or if the load yields null, the image is skipped and the card shows only
        // the text row.
        thumb?.let {
            Image(
                bitmap = it.asImageBitmap(),
                contentDescription = event.title,
                modifier = Modifier.fillMaxWidth().height(180.dp),
                contentScale = ContentScale.Crop
            )
        }
        Row(Modifier.padding(horizontal = 12.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
            // Weight gives the title all width left after the time label, so a long title is
            // ellipsized rather than pushing the time out.
            Text(event.title, color = Paper.ink, fontSize = 14.sp, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f))
            Text(timeOf(event.occurredAt), color = Paper.ink3, fontSize = 11.sp)
        }
    }
}

/*
 * Draws a tappable card for a voice timeline event and loads waveform peaks for its recording in
 * the background. The event is wrapped as a voice-kind MediaAsset, and a tap passes that asset to
 * onVoice.
 */
// Voice event row: play marker, title and time, and a mini waveform of the recording.
@Composable
private fun VoiceEventCard(event: TimelineEvent, onVoice: (MediaAsset) -> Unit, onOpen: (TimelineEvent) -> Unit) {
    val ctx = LocalContext.current
    // produceState starts at null and is keyed on event.id, so a card reused for another event
    // reloads its peaks instead of keeping the old ones.
    val peaks by produceState<FloatArray?>(null, event.id) {
        value = MediaThumbs.wavPeaks(ctx, event.sourceRecordId, 24)
    }
    // The event's fields are passed by position into a voice-kind MediaAsset, and this is the
    // value onVoice receives.
    val a = MediaAsset(event.id, event.sourceRecordId, MediaKind.VOICE, event.occurredAt, event.title, event.summary, event.personId, "")
    // Clipping before the background keeps the fill inside the rounded corners, and clickable
    // before padding makes the padded area tappable too.
    Row(Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(Paper.card)
        .clickable { onVoice(a) }
        .padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
        // RoundedCornerShape(50) is a percentage, which turns the 34dp box into a circle.
        Box(Modifier.size(34.dp).clip(RoundedCornerShape(50)).background(Paper.violetSoft), contentAlignment = Alignment.Center) {
            Text("▶", color = Paper.ink, fontSize = 12.sp)
        }
        Spacer(Modifier.width(10.dp))
        // Weight 1f gives the text the leftover width, so long titles are ellipsized and the 52dp
        // waveform stays at the end.
        Column(Modifier.weight(1f)) {
            Text(event.title, color = Paper.ink, fontSize = 14.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(timeOf(event.occurredAt), color = Paper.ink3, fontSize = 11.sp)
        }
        // MiniWave gets null until the peaks have loaded.
        MiniWave(peaks, Modifier.width(52.dp).height(20.dp))
    }
}

/*
 * Renders one timeline event as a tappable rounded card with a fixed label, its clock time, its
 * title and an optional summary, and supplies the label and time formatting it uses. The other
 * helpers only write or read Compose state holders, so any composable reading those holders
 * recomposes after a write.
 */
/*
 * This file holds part of the LifeTimeline screen: the health event card,
 * tag and time helpers, and small state setters used by its lambdas.
 */

@Composable
private fun HealthEventCard(event: TimelineEvent, onOpen: (TimelineEvent) -> Unit) {
    // Clip comes before background so the fill takes the rounded shape, and clickable comes before
    // padding so the whole card, padding included, responds to taps and passes the same event to
    // onOpen.
    Column(modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp))
        .background(Paper.card).clickable { onOpen(event) }.padding(14.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("记录", color = Paper.ink3, fontSize = 11.sp)
            // The weighted spacer takes all spare width, which pushes the time to the right edge.
            Spacer(Modifier.weight(1f))
            Text(timeOf(event.occurredAt), color = Paper.ink3, fontSize = 11.sp)
        }
        Spacer(Modifier.height(6.dp))
        Text(event.title, color = Paper.ink, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
        // A blank summary skips its spacer as well, so no empty gap is left under the title.
        if (event.summary.isNotBlank()) {
            Spacer(Modifier.height(2.dp))
            Text(event.summary, color = Paper.ink2, fontSize = 12.5.sp)
        }
    }
}

/**
 * Any type without its own branch falls through to the general label.
 */
private fun TagOf(t: TType) = when (t) { TType.PHOTO -> "照片"; TType.VOICE -> "语音"; TType.VIDEO -> "视频"; TType.FAMILY -> "家庭"; TType.HEALTH -> "健康"; TType.CHECKIN -> "打卡"; TType.TEXT -> "文字"; TType.MEDICINE -> "用药"; TType.DIET -> "饮食"; else -> "生活" }
/**
 * Takes epoch milliseconds and keeps only the 24-hour hours and minutes in the device's default
 * time zone, so events at 08:05 on different days show the same text. A new formatter is made on
 * each call, so no instance is shared between calls.
 */
private fun timeOf(t: Long): String = java.text.SimpleDateFormat("HH:mm", java.util.Locale.CHINA).format(java.util.Date(t))

/**
 * Writing the value notifies Compose, so readers recompose. The alternate asset setter works the
 * same way as the plain one.
 */
private fun assignLong(state: androidx.compose.runtime.MutableState<Long>, value: Long) { state.value = value }
private fun assignType(state: androidx.compose.runtime.MutableState<TType>, value: TType) { state.value = value }
private fun assignString(state: androidx.compose.runtime.MutableState<String>, value: String) { state.value = value }
internal fun assignMediaList(state: androidx.compose.runtime.MutableState<List<MediaAsset>>, value: List<MediaAsset>) { state.value = value }
internal fun assignAsset(state: androidx.compose.runtime.MutableState<MediaAsset?>, value: MediaAsset?) { state.value = value }
internal fun assignAssetAlt(state: androidx.compose.runtime.MutableState<MediaAsset?>, value: MediaAsset?) { state.value = value }
/**
 * Reading value inside composition subscribes the caller to later changes, and a null value is
 * returned unchanged.
 */
private fun photoBitmap(value: androidx.compose.runtime.State<android.graphics.Bitmap?>): android.graphics.Bitmap? = value.value
private fun voiceSamples(value: androidx.compose.runtime.State<FloatArray?>): FloatArray? = value.value

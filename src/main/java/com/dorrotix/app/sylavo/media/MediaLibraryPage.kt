/*
 * The media library: photos, videos and voice recordings in three tabs (MTab), grouped by month
 * (groupByMonth), newest first. Photos and videos lie in a three-column grid of MediaTile; voice
 * recordings in a list of VoiceListRow. A tap opens the photo viewer, the video page or the voice
 * page; a long press starts selecting, and the picked items can be deleted together. The add
 * buttons of each tab call back to the caller; the timeline mark opens the timeline.
 */
package com.dorrotix.app.sylavo.media

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorrotix.app.ui.screens.sylavo.Paper

/**
 * One lane per asset cell, so three cells share a row of the three-column grid, while the month
 * label in the same grid spans the full line.
 */
private val GridSingleLane: (MediaAsset) -> StaggeredGridItemSpan = { StaggeredGridItemSpan.SingleLane }

/**
 * All page state is local to this composable: the tab, selection mode with its picked asset ids,
 * and which photo list, video or voice item is open over the page. The caller supplies the assets
 * and is told only of adds, deletes, opens and timeline requests.
 */
@Composable
fun MediaLibraryPage(
    assets: List<MediaAsset>,
    onBack: () -> Unit,
    onAddPhoto: () -> Unit,
    onAddVideo: () -> Unit,
    onAddVoice: () -> Unit,
    onAddText: () -> Unit,
    onImportVideo: () -> Unit,
    onTimeline: () -> Unit,
    onOpen: (MediaAsset) -> Unit,
    onDelete: (Set<String>) -> Unit,
    onOpenTimeline: (String) -> Unit = MediaLibraryPageStringCallback,
) {
    // Starts on photos whenever the page enters composition; plain remember keeps no state across
    // activity recreation.
    val tab = remember { mutableStateOf(MTab.PHOTO) }
    val selecting = remember { mutableStateOf(false) }
    // Ids of the picked assets; this set is what onDelete receives.
    val picked: MutableState<Set<String>> = remember { mutableStateOf(emptySet()) }
    // Keyed by asset id and handed to every grid cell. When the photo viewer opens, the rect of
    // the photo at photoIndex is read from it; an id with no entry gives null.
    val tileRects = remember { mutableStateMapOf<String, Rect>() }
    // Null means the viewer is closed; a list means it is showing, starting at photoIndex.
    val photoViewer: MutableState<List<MediaAsset>?> = remember { mutableStateOf(null) }
    val photoIndex = remember { mutableStateOf(0) }
    // A non-null asset here, or in voiceOpen below, keeps that detail page drawn over the library
    // until its onClose clears it.
    val videoOpen: MutableState<MediaAsset?> = remember { mutableStateOf(null) }
    val voiceOpen: MutableState<MediaAsset?> = remember { mutableStateOf(null) }

    val kind = when (tab.value) {
        MTab.PHOTO -> MediaKind.PHOTO
        MTab.VIDEO -> MediaKind.VIDEO
        MTab.VOICE -> MediaKind.VOICE
    }
    // Refiltered only when the asset list or the tab's kind changes, not on every recomposition.
    val shown = remember(assets, kind) { assets.filter { it.kind == kind } }
    val groups = remember(shown) { shown.groupByMonth() }
    // Clears both flags together, so leaving selection mode never leaves stale picks behind.
    val endSelecting = { selecting.value = false; picked.value = emptySet() }

    // Back first leaves selection mode; onBack runs only when nothing is being selected.
    BackHandler { if (selecting.value) endSelecting() else onBack() }

    Box(Modifier.fillMaxSize().background(Paper.bg)) {
        Column(Modifier.fillMaxSize().statusBarsPadding()) {
            // Header: back, title, and the timeline mark (a rail with its hub node).
            Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                if (selecting.value) {
                    Text("取消", color = Paper.ink2, fontSize = Paper.body, modifier = Modifier.clickable { endSelecting() })
                    Spacer(Modifier.width(12.dp))
                    Text("已选 ${picked.value.size}", color = Paper.ink, fontSize = Paper.section, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
                    // With nothing picked the label turns grey and the click is disabled, so
                    // onDelete is never called with an empty set.
                    Text(
                        "删除", color = if (picked.value.isEmpty()) Paper.ink3 else Paper.danger, fontSize = Paper.body,
                        modifier = Modifier.clickable(enabled = picked.value.isNotEmpty()) {
                            // This has to run before endSelecting. The order matters because
                            // endSelecting replaces picked.value with an empty set, and the
                            // deletion would then receive nothing.
                            onDelete(picked.value)
                            endSelecting()
                        },
                    )
                } else {
                    Text("‹", color = Paper.ink, fontSize = 28.sp, modifier = Modifier.clickable(onClick = onBack).padding(end = 8.dp))
                    Text("影音库", color = Paper.ink, fontSize = Paper.pageTitle, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
                    // The header mark calls onTimeline. onOpenTimeline is a separate callback,
                    // used only by the photo viewer.
                    Column(Modifier.clickable(onClick = onTimeline).padding(4.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                        Canvas(Modifier.width(36.dp).height(12.dp), onDraw = MediaLibraryPageDrawLambda)
                        Text("时间线", color = Paper.ink2, fontSize = Paper.hud)
                    }
                }
            }
            // Tabs.
            Row(Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                MTab.entries.forEach { t ->
                    val on = t == tab.value
                    Box(
                        Modifier.clip(RoundedCornerShape(50)).background(if (on) Paper.ink else Paper.card)
                            .clickable { tab.value = t; endSelecting() }.padding(horizontal = 14.dp, vertical = 6.dp),
                    ) {
                        // Counts over all assets, not just the shown tab, by matching the kind's
                        // name to the tab's name. With 5 photos and 2 recordings, the photo pill
                        // reads "<label> 5" on every tab.
                        Text(
                            "${t.label} ${assets.count { a -> a.kind.name == t.name }}",
                            color = if (on) Paper.bg else Paper.ink2, fontSize = Paper.caption,
                        )
                    }
                }
            }
            Spacer(Modifier.height(8.dp))
            Box(Modifier.weight(1f).fillMaxWidth()) {
                // Order matters: an empty tab shows the placeholder before the voice or grid
                // branch is considered, and photos and videos both fall through to the grid.
                when {
                    shown.isEmpty() -> Column(Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                        Canvas(Modifier.size(160.dp, 120.dp), onDraw = MediaEmptyStateCanvas)
                        Spacer(Modifier.height(12.dp))
                        Text("还没有${tab.value.label}", color = Paper.ink3, fontSize = Paper.body)
                    }
                    // The 96dp bottom padding lets the last rows scroll above the add buttons,
                    // which sit 24dp from the bottom.
                    kind == MediaKind.VOICE -> LazyColumn(
                        Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = 96.dp),
                    ) {
                        groups.forEach { g ->
                            val header = MediaLibraryPageMonthHeader(g)
                            // The "m_" prefix gives each month header a key of its own within the
                            // list.
                            item(key = "m_" + g.key) { header(this) }
                            // Built once per month group and then invoked for each index in that
                            // group.
                            val row = MediaLibraryPageItemContent(g.items, picked, selecting, voiceOpen)
                            items(
                                g.items.size,
                                key = MediaLibraryPageKeyAt(MediaLibraryPageAssetKey, g.items),
                                contentType = MediaLibraryPageContentTypeAt(MediaLibraryPageNoKey, g.items),
                            ) { i -> row(this, i) }
                        }
                    }
                    else -> LazyVerticalStaggeredGrid(
                        columns = StaggeredGridCells.Fixed(3),
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(start = 14.dp, end = 14.dp, bottom = 96.dp),
                    ) {
                        groups.forEach { g ->
                            item(key = "m_" + g.key, span = StaggeredGridItemSpan.FullLine) { MediaGroupLabel(g) }
                            // Besides the group's items, each cell gets the whole tab list and the
                            // viewer, index and opener states it can set.
                            val cell = MediaGridItemContent(g.items, picked, selecting, tileRects, shown, photoViewer, photoIndex, videoOpen, voiceOpen)
                            items(
                                g.items.size,
                                key = MediaItemKeyLambda(MediaAssetIdKey, g.items),
                                contentType = MediaItemTypeLambda(g.items),
                                span = MediaItemSpanLambda(GridSingleLane, g.items),
                            ) { i -> cell.invoke(this, i) }
                        }
                    }
                }
            }
        }
        // Add buttons of the current tab.
        if (!selecting.value) {
            // Drawn only outside selection mode, so the add buttons and the delete bar never show
            // together.
            Row(
                Modifier.align(Alignment.BottomCenter).padding(bottom = 24.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // The voice tab offers a single button; photos and videos offer two each.
                val buttons = when (kind) {
                    MediaKind.PHOTO -> listOf("添加照片" to onAddPhoto, "导入" to onAddText)
                    MediaKind.VIDEO -> listOf("拍视频" to onAddVideo, "导入视频" to onImportVideo)
                    MediaKind.VOICE -> listOf("录一段" to onAddVoice)
                }
                buttons.forEach { (label, action) ->
                    Box(
                        Modifier.clip(RoundedCornerShape(50)).background(Paper.ink).clickable(onClick = action)
                            .padding(horizontal = 20.dp, vertical = 12.dp),
                    ) { Text(label, color = Paper.bg, fontSize = Paper.body, fontWeight = FontWeight.SemiBold) }
                }
            }
        }
        // The overlays are drawn after the page in the Box, so they cover it. getOrNull means an
        // index outside the list gives no start rect instead of throwing.
        photoViewer.value?.let { list ->
            PhotoViewer(
                list, photoIndex.value, list.getOrNull(photoIndex.value)?.let { tileRects[it.id] },
                onClose = { photoViewer.value = null },
                onOpenEvent = onOpenTimeline,
            )
        }
        // An event id is looked up in all assets, not only the current tab's; an unknown id does
        // nothing.
        videoOpen.value?.let { a ->
            VideoPlayerPage(a, onClose = { videoOpen.value = null }, onOpenEvent = { id -> assets.firstOrNull { it.id == id }?.let(onOpen) })
        }
        voiceOpen.value?.let { a ->
            VoiceDetailPage(a, onClose = { voiceOpen.value = null }, onOpenEvent = { id -> assets.firstOrNull { it.id == id }?.let(onOpen) })
        }
    }
}

/*
 * Builds the story library screen: from a list of timeline events it keeps the voice recordings,
 * orders them newest first, and groups them by the name that memberName returns for each personId.
 * StoryLibraryPage works out the filtered list and the groups with remember. It then hands each
 * group to StoryGroupHeader and each recording to StoryItem inside one LazyColumn, which ends with
 * StoryLibraryFooter. Navigation, recording and playback are all left to the caller's onBack,
 * onRecord and onOpen callbacks. The screen keeps no state beyond these cached lists and one
 * shared date formatter.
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorrotix.app.sylavo.timeline.TimelineEvent
import com.dorrotix.app.sylavo.timeline.TimelineSourceType
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// === 配色 ===
private val S_PAPER = Color(0xFFF8F1E8)
private val S_CARD = Color(0xFFFFFDFA)
private val S_INK = Color(0xFF2B2521)
private val S_INK3 = Color(0xFF9A8E83)
private val S_GOLD = Color(0xFFE8B96A)
private val S_GOLD2 = Color(0xFFF3D6A6)
private val S_LINE = Color(0x14000000)

/**
 * 长辈故事库。
 * 以时间线中的语音事件（source_type=USER_VOICE 或 .m4a 记录）为数据源，按亲友分组展示；
 * 点条目交给 [onOpen] 处理。
 */
@Composable
fun StoryLibraryPage(
    events: List<TimelineEvent>,
    memberName: (Long) -> String,
    onBack: () -> Unit,
    onRecord: () -> Unit,
    onOpen: (TimelineEvent) -> Unit,
) {
    // A single formatter is created once for the composition and passed to every StoryItem,
    // instead of building one per row. It always uses Chinese locale rules and the device's
    // default time zone.
    val fmt = remember { SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA) }
    // An event counts as a story if either test passes: its sourceType is USER_VOICE, or its
    // record id ends in .m4a in any letter case, so ".M4A" also matches. The list is rebuilt only
    // when the events argument changes.
    val stories = remember(events) {
        events.filter {
            it.sourceType == TimelineSourceType.USER_VOICE ||
                it.sourceRecordId.endsWith(".m4a", ignoreCase = true)
        }.sortedByDescending { it.occurredAt }
    }
    // groupBy keeps the order in which names first appear, so groups are ordered by each member's
    // newest story. Different personIds that map to the same name share one group. Only stories is
    // a key, so memberName is called again only when the filtered list changes.
    val grouped = remember(stories) { stories.groupBy { memberName(it.personId) } }

    Box(Modifier.fillMaxSize().background(S_PAPER)) {
        Column(Modifier.fillMaxSize().statusBarsPadding()) {
            // 顶部：返回 + 标题 + 计数 + 录一段按钮
            Column(Modifier.fillMaxWidth().padding(horizontal = 20.dp)) {
                LifeBack("首页", onClick = { onBack() })
                Text("长辈故事", fontSize = 26.sp, fontWeight = FontWeight.SemiBold, color = S_INK)
                Spacer(Modifier.height(4.dp))
                // The count is the total across all members, not per group.
                Text(
                    if (stories.isEmpty()) "还没有留下声音" else "已经留下 ${stories.size} 段声音",
                    fontSize = 13.sp, color = S_INK3,
                )
                Spacer(Modifier.height(12.dp))
                // A corner radius of 999.dp is larger than half the button's height, so the button
                // is drawn as a pill. Because clickable comes before padding, the padded area is
                // also tappable.
                Box(
                    Modifier.fillMaxWidth().clip(RoundedCornerShape(999.dp)).background(S_GOLD)
                        .clickable { onRecord() }.padding(vertical = 12.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text("● 录一段", fontSize = 15.sp, fontWeight = FontWeight.SemiBold,
                        color = Color(0xFF3A2A12))
                }
            }
            Spacer(Modifier.height(14.dp))

            // The header and the record button stay visible in both branches; only the area below
            // them switches between the empty message and the list.
            if (stories.isEmpty()) {
                // 空态
                Column(
                    Modifier.fillMaxSize().padding(horizontal = 28.dp, vertical = 40.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text("让长辈自己讲，比什么都珍贵", fontSize = 16.sp,
                        fontWeight = FontWeight.Medium, color = S_INK)
                    Spacer(Modifier.height(8.dp))
                    Text(
                        "录下奶奶口述的故事、爸爸的一句嘱咐，原声会一直留在本机，随时能听。",
                        fontSize = 13.sp, color = S_INK3, lineHeight = 20.sp,
                    )
                }
            } else {
                LazyColumn(
                    Modifier.fillMaxSize().padding(horizontal = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Group names are unique keys from groupBy, so the "h" header keys never
                    // repeat. Each story row is keyed by the event id, and LazyColumn fails if two rows
                    // share a key.
                    grouped.forEach { (name, list) ->
                        item(key = "h$name") { StoryGroupHeader(name) }
                        // The group is already newest first, taken in order from stories, so this
                        // sort keeps that order.
                        val sorted = list.sortedByDescending { it.occurredAt }
                        items(sorted.size, key = { i -> sorted[i].id }) { i ->
                            StoryItem(event = sorted[i], date = fmt, onClick = { onOpen(sorted[i]) })
                        }
                    }
                    // The footer is always the last item and has no key.
                    item { StoryLibraryFooter() }
                }
            }
        }
    }
}

/**
 * The header's 18.dp top padding is added on top of the LazyColumn's 10.dp item spacing, which
 * separates one group from the next.
 */
@Composable
private fun StoryGroupHeader(name: String) {
    Text(
        name, fontSize = 13.sp, fontWeight = FontWeight.Medium, color = S_INK3,
        modifier = Modifier.padding(top = 18.dp, bottom = 8.dp, start = 4.dp),
    )
}

/**
 * Draws one story as a tappable card. occurredAt is read as epoch milliseconds by Date and
 * formatted with the shared formatter.
 */
@Composable
private fun StoryItem(event: TimelineEvent, date: SimpleDateFormat, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(S_CARD)
            .clickable(onClick = onClick).padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // 播放符号占位
        Box(
            Modifier.size(44.dp).clip(RoundedCornerShape(12.dp)).background(S_GOLD2),
            contentAlignment = Alignment.Center,
        ) {
            Text("●", fontSize = 20.sp, color = Color(0xFF12110E))
        }
        Spacer(Modifier.width(10.dp))
        // weight(1f) gives the text column all the width that is left, which keeps the chevron at
        // the right edge and makes long titles end in an ellipsis.
        Column(Modifier.weight(1f)) {
            Text(event.title, fontSize = 15.sp, fontWeight = FontWeight.Medium, color = S_INK,
                maxLines = 1, overflow = TextOverflow.Ellipsis)
            Spacer(Modifier.height(3.dp))
            Text(
                "${date.format(Date(event.occurredAt))} · 亲友原声", fontSize = 12.sp, color = S_INK3,
                maxLines = 1, overflow = TextOverflow.Ellipsis,
            )
        }
        Text("›", fontSize = 16.sp, color = S_INK3, modifier = Modifier.padding(start = 8.dp))
    }
}

/**
 * Centered closing note shown below the last story group.
 */
@Composable
private fun StoryLibraryFooter() {
    // 页脚说明
    Text(
        "原声只存在您的手机上，永远不会被我们看见。\n长辈的嗓音、口音、语速，都是失联后最难找回的记忆——\n现在留下，就是送给往后每一个想念的时刻。",
        fontSize = 12.sp, color = S_INK3, lineHeight = 20.sp,
        modifier = Modifier.fillMaxWidth().padding(top = 14.dp, bottom = 20.dp),
        textAlign = androidx.compose.ui.text.style.TextAlign.Center,
    )
}

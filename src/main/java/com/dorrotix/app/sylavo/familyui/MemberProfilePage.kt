/*
 * Builds one scrollable profile screen for a single family member from a member record and that
 * member's timeline events. The events are sorted newest first once. Two lists are derived from
 * that order: up to eight non-photo stories, and every media-like event. Key-date cells come from
 * the member record alone. A fixed top bar sits above a LazyColumn that shows, in order, the
 * header, key dates, stories, a media summary, action pills and a footnote. The page keeps no
 * state beyond its remembered derivations, and every navigation goes out through the callback
 * parameters.
 */
package com.dorrotix.app.sylavo.familyui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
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
import com.dorrotix.app.data.local.entity.MemberEntity
import com.dorrotix.app.sylavo.timeline.TimelineCategory
import com.dorrotix.app.sylavo.timeline.TimelineEvent
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The page's palette. The internal colors can be used by other files in the module, while the
 * private ones are used only here.
 */
private val PBg = Color(0xFFFBF8F3)
private val PCard = Color.White
internal val PInk = Color(0xFF241F1B)
internal val PInk2 = Color(0xFF5C5148)
internal val PInk3 = Color(0xFF8B8078)
internal val PPurple = Color(0xFF7C6BD6)
internal val PPurpleSoft = Color(0xFFEFEBFB)
internal val PGold = Color(0xFFC9A25C)
private val PLine = Color(0xFFECE3D6)

// 成员个人主页：头像与关系、关键日期、故事卡、照片墙和底部动作。
@Composable
fun MemberProfilePage(
    member: MemberEntity,
    events: List<TimelineEvent>,
    onBack: () -> Unit,
    onEdit: () -> Unit,
    onAddRecord: () -> Unit,
    onOpenGallery: () -> Unit,
    onOpenEvent: (TimelineEvent) -> Unit = {},
) {
    // The formatter is remembered, so it is built once per composition instead of on every
    // recomposition. It formats in the device's default time zone.
    val fmt = remember { SimpleDateFormat("yyyy.MM.dd", Locale.CHINA) }
    // 按发生时间倒序
    val sorted = remember(events) { events.sortedByDescending { it.occurredAt } }
    // This filter drops PHOTO_MEMORY events and keeps the first eight, which are the newest
    // because sorted is descending. For example, 12 events with 3 photo memories give 9
    // candidates, and the 8 most recent are shown.
    val stories = remember(sorted) {
        sorted
            .filter { it.category != TimelineCategory.PHOTO_MEMORY }
            .take(8)
    }
    // An event counts as media by its category, or when its source type's enum name contains
    // VOICE, PHOTO or VIDEO as a substring. A PHOTO_MEMORY event is never a story but is always
    // media. A non-photo event with such a source can appear in both lists. Media is not capped,
    // so its count can be larger than eight.
    val media = remember(sorted) {
        sorted.filter {
            it.category == TimelineCategory.PHOTO_MEMORY ||
                it.sourceType.name.contains("VOICE") ||
                it.sourceType.name.contains("PHOTO") ||
                it.sourceType.name.contains("VIDEO")
        }
    }
    // (标题, 日期, 提示)
    val days = remember(member) {
        // The remember is keyed on member, and keys are compared with equals. So the cells are
        // rebuilt only when a member that is not equal to the previous one is passed.
        val cells = mutableListOf<Triple<String, String, String>>()
        // A full birth date wins over a bare year. A birthYear of zero or less counts as unknown
        // and leaves an empty string, so no birthday cell is added.
        val birthDate = when {
            member.birthDate.isNotBlank() -> member.birthDate
            member.birthYear > 0 -> member.birthYear.toString()
            else -> ""
        }
        if (birthDate.isNotBlank()) cells += Triple("\u751f\u65e5", birthDate, "\u6bcf\u5e74\u63d0\u9192")
        // The second cell shows a recorded death date. If the member is marked deceased without a
        // date, it shows a placeholder that prompts the user to fill one in. A living member with
        // no birth data yields an empty list and the empty-state card below.
        if (member.deathDate.isNotBlank()) {
            cells += Triple("\u5fcc\u65e5", member.deathDate, "\u6bcf\u5e74\u8fd9\u4e00\u5929")
        } else if (member.deceased) {
            cells += Triple("\u5fcc\u65e5", "\u672a\u586b", "\u8865\u4e0a\u66f4\u5b8c\u6574")
        }
        cells
    }

    // The top bar is placed outside the LazyColumn, so it stays fixed while the sections scroll.
    Column(Modifier.fillMaxSize().background(PBg)) {
        // 顶栏
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Both actions are plain clickable texts. The weighted spacer between them pushes the
            // edit action to the right edge.
            Text("\u8fd4\u56de", color = PInk3, fontSize = 14.sp, modifier = Modifier.clickable { onBack() })
            Spacer(Modifier.weight(1f))
            Text("\u7f16\u8f91\u8d44\u6599", color = PPurple, fontSize = 14.sp, fontWeight = FontWeight.Medium,
                modifier = Modifier.clickable { onEdit() })
        }

        LazyColumn(
            Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = 20.dp, end = 20.dp, bottom = 32.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // ① 头像 + 姓名 + 关系
            item {
                Column(Modifier.fillMaxWidth().padding(top = 4.dp, bottom = 6.dp),
                    horizontalAlignment = Alignment.CenterHorizontally) {
                    FamilyAvatar(member, size = 110.dp)
                    Spacer(Modifier.height(12.dp))
                    Text(member.name, color = PInk, fontSize = 26.sp, fontWeight = FontWeight.SemiBold)
                    // The relationship is always shown. The age label takes priority over the
                    // years text, and at most one of the two is appended after a dot separator.
                    val sub = member.displayRelationship + when {
                        member.ageLabel.isNotBlank() -> " · ${member.ageLabel}"
                        member.yearsText.isNotBlank() -> " · ${member.yearsText}"
                        else -> ""
                    }
                    Text(sub, color = PInk3, fontSize = 13.sp)
                }
            }

            // ② 关键日期（生日 / 忌日）
            item { ProfileSection("关键日期", if (days.isEmpty()) "" else "${days.size} 个") }
            // In the empty case the header above still renders, but its tag is blank, so
            // ProfileSection hides the count.
            if (days.isEmpty()) {
                item { ProfileEmpty("尚未记录任何关键日期", "你可以用「编辑资料」补上。") }
            } else {
                // These rows are addressed by index only and have no stable key.
                items(days.size) { i ->
                    val (title, main, sub) = days[i]
                    ProfileInfo(title = title, main = main, sub = sub, accent = PGold, onClick = {})
                }
            }

            // ③ 故事卡（最近时间线）
            item { ProfileSection("故事", if (stories.isEmpty()) "" else "${stories.size} 条") }
            if (stories.isEmpty()) {
                item {
                    ProfileEmpty(
                        "还没有写下故事",
                        "可以从时间线找到旧片段，或用「记录」写一页。",
                    )
                }
            } else {
                // Keying by event id keeps each story's item identity when the list changes. The
                // ids must be unique within stories, because LazyColumn rejects duplicate keys.
                items(stories, key = { it.id }) { e ->
                    ProfileStory(
                        title = e.title,
                        date = fmt.format(Date(e.occurredAt)),
                        summary = e.summary,
                        onClick = { onOpenEvent(e) },
                    )
                }
            }

            // ④ 照片墙（照片 / 语音 / 视频）
            item { ProfileSection("照片墙", if (media.isEmpty()) "" else "${media.size} 条") }
            // Media events are not listed one by one. A single summary card opens the gallery
            // through the same callback as the bottom pill.
            item {
                if (media.isEmpty()) {
                    ProfileEmpty(
                        "这里还没有照片或语音",
                        "记录故事时可以选照片、录语音、录视频。",
                    )
                } else {
                    ProfileInfo(title = "相册", main = "共 ${media.size} 条", sub = "在相册里看", accent = PGold,
                        onClick = onOpenGallery)
                }
            }

            // ⑤ 底部动作：记录 / 相册
            item {
                // Each pill takes weight 1f, so the two share the row equally. Record is filled
                // purple with white text, and Gallery is soft purple with purple text.
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    ProfilePill("记录", PPurple, Modifier.weight(1f), Color.White) {
                        onAddRecord()
                    }
                    ProfilePill("相册", PPurpleSoft, Modifier.weight(1f), PPurple) {
                        onOpenGallery()
                    }
                }
            }
            item {
                Text(
                    "以上内容仅保存在本机。",
                    color = PInk3, fontSize = 11.sp, modifier = Modifier.fillMaxWidth(),
                )
            }
        }
    }
}

/**
 * This is the section header. A blank tag is not drawn, which is how callers hide the count for
 * empty sections.
 */
@Composable
internal fun ProfileSection(title: String, tag: String) {
    Row(Modifier.fillMaxWidth().padding(top = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(title, color = PInk, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.width(8.dp))
        if (tag.isNotBlank()) Text(tag, color = PInk3, fontSize = 12.sp)
    }
}

/**
 * The card shows a colored dot, a label, a main value and an optional sub line. Clip comes before
 * background and clickable, so the fill and ripple stay inside the rounded corners. Padding comes
 * after clickable, so the padded area can be tapped too.
 */
@Composable
internal fun ProfileInfo(title: String, main: String, sub: String, accent: Color, onClick: () -> Unit) {
    Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)).background(PCard).clickable { onClick() }.padding(horizontal = 16.dp, vertical = 14.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(8.dp).clip(CircleShape).background(accent))
            Spacer(Modifier.width(8.dp))
            Text(title, color = PInk3, fontSize = 13.sp)
        }
        Spacer(Modifier.height(6.dp))
        Text(main, color = PInk, fontSize = 17.sp, fontWeight = FontWeight.Medium)
        if (sub.isNotBlank()) {
            Spacer(Modifier.height(2.dp))
            Text(sub, color = PInk3, fontSize = 12.sp)
        }
    }
}

/**
 * This empty-state card cannot be clicked. It uses the same shape and fill as the info cards, so a
 * section looks alike whether it is filled or empty.
 */
@Composable
internal fun ProfileEmpty(title: String, sub: String) {
    Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)).background(PCard).padding(horizontal = 16.dp, vertical = 18.dp)) {
        Text(title, color = PInk2, fontSize = 14.sp)
        Spacer(Modifier.height(4.dp))
        Text(sub, color = PInk3, fontSize = 12.sp)
    }
}

/**
 * The title and summary are each capped at two lines with an ellipsis. A blank summary is left out
 * along with its spacer.
 */
@Composable
internal fun ProfileStory(title: String, date: String, summary: String, onClick: () -> Unit) {
    Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)).background(PCard).clickable { onClick() }.padding(horizontal = 16.dp, vertical = 14.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(date, color = PInk3, fontSize = 12.sp)
            Spacer(Modifier.weight(1f))
            Box(Modifier.size(5.dp).clip(CircleShape).background(PLine))
        }
        Spacer(Modifier.height(6.dp))
        Text(title, color = PInk, fontSize = 15.sp, fontWeight = FontWeight.Medium, maxLines = 2, overflow = TextOverflow.Ellipsis)
        if (summary.isNotBlank()) {
            Spacer(Modifier.height(4.dp))
            Text(summary, color = PInk2, fontSize = 13.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
        }
    }
}

/**
 * A 999.dp corner radius is larger than any pill height, which gives fully rounded ends. The
 * caller's modifier is applied first, so the Row's weight sets the width before clipping and
 * padding.
 */
@Composable
internal fun ProfilePill(text: String, bg: Color, modifier: Modifier = Modifier, textColor: Color, onClick: () -> Unit) {
    Box(modifier = modifier.clip(RoundedCornerShape(999.dp)).background(bg)
        .clickable { onClick() }.padding(vertical = 13.dp), contentAlignment = Alignment.Center) {
        Text(text, color = textColor, fontSize = 14.sp, fontWeight = FontWeight.Medium)
    }
}

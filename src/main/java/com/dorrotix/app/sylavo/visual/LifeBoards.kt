/*
 * Renders one of three family boards (record, understand, serve) from timeline events and member
 * profiles. LifeBoardPage keeps the selected person as state and filters the events to that
 * person. It also keeps the subset from the current calendar month, which goes only to
 * RecordBoard. UnderstandBoard and ServeBoard get the scoped events and the members in scope, so
 * the person chips narrow what they show. Every board stacks Card blocks inside one scrolling column,
 * and Chip, Card and catName are the shared helpers.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorrotix.app.data.local.entity.MemberEntity
import com.dorrotix.app.sylavo.timeline.TimelineEvent
import com.dorrotix.app.ui.screens.sylavo.Paper

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 三个生命看板（记录 / 理解 / 服务）的页面。
 * 不做疾病判断，只呈现记下的事。
 */
@Composable
fun LifeBoardPage(
    kind: BoardKind,
    members: List<MemberEntity>,
    events: List<TimelineEvent>,
    onBack: () -> Unit,
    onOpenEvent: (TimelineEvent) -> Unit,
) {
    // 找出「我」（isSelf），其余家人名
    val meMember = remember(members) { members.firstOrNull { it.isSelf } ?: members.firstOrNull() }
    // If meMember is null, the id compared against is -1, so no member is excluded unless one has
    // that id.
    val others = remember(members) { members.filter { it.id != (meMember?.id ?: -1L) } }
    // 当前看哪个人：0=全家，否则 memberId
    var scopePersonId by remember { mutableStateOf(if (kind == BoardKind.RECORD || meMember == null) 0L else meMember.id) }
    // Scope 0 means the whole family and passes every event through. The initial scope is family
    // for the record board, and for the other boards it is the self member when one exists.
    // Changing the scope recomputes this list, and through it thisMonth.
    val scoped = remember(events, scopePersonId) {
        if (scopePersonId == 0L) events else events.filter { it.personId == scopePersonId }
    }
    // The members in the same scope, for the understand and serve boards.
    val scopedMembers = remember(members, scopePersonId) {
        if (scopePersonId == 0L) members else members.filter { it.id == scopePersonId }
    }
    // An event counts when its year and month equal those of "now" in the default time zone. For
    // example, an event on March 31 at 23:00 counts in March. "now" is only read when scoped
    // changes, so a cached result is not refreshed when the month rolls over.
    val thisMonth = remember(scoped) {
        val now = Calendar.getInstance()
        scoped.filter {
            val c = Calendar.getInstance().apply { timeInMillis = it.occurredAt }
            c.get(Calendar.YEAR) == now.get(Calendar.YEAR) && c.get(Calendar.MONTH) == now.get(Calendar.MONTH)
        }
    }
    // The pattern has no year, so dates from different years look the same, e.g. 03月07日.
    val dateFmt = remember { SimpleDateFormat("MM月dd日", Locale.CHINA) }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(Paper.bgTop, Paper.bg))),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 18.dp, vertical = 0.dp)
                .padding(bottom = 26.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            LifeBack("我的", onClick = onBack)

            // 标题
            val title = when (kind) {
                BoardKind.RECORD -> "记录生命"
                BoardKind.UNDERSTAND -> "理解生命"
                else -> "服务生命"
            }
            val sub = when (kind) {
                BoardKind.RECORD -> "这一年你们家记下了什么"
                BoardKind.UNDERSTAND -> "从这些记录里，看见人和人的连接"
                else -> "基于你记下的事，给一点温和的建议"
            }
            // Any kind other than RECORD or UNDERSTAND gets the serve title and subtitle.
            Text(title, color = Paper.ink, fontSize = 24.sp, fontWeight = FontWeight.SemiBold)
            Text(sub, color = Paper.ink3, fontSize = 13.5.sp)
            Spacer(Modifier.height(12.dp))

            // 切人：全家 / 我 / 家人
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // The chips offer the family, the self member, and at most the first four other
                // members in list order. Members after the fourth cannot be selected here.
                Chip("家庭", scopePersonId == 0L) { scopePersonId = 0L }
                if (meMember != null) Chip("我的", scopePersonId == meMember.id) { scopePersonId = meMember.id }
                others.take(4).forEach { m ->
                    Chip(m.name, scopePersonId == m.id) { scopePersonId = m.id }
                }
            }
            Spacer(Modifier.height(14.dp))

            // meMember is passed to the last two boards, and only RecordBoard gets the month
            // list.
            when (kind) {
                BoardKind.RECORD -> RecordBoard(scoped, thisMonth, dateFmt, onOpenEvent)
                BoardKind.UNDERSTAND -> UnderstandBoard(scoped, scopedMembers, meMember, dateFmt)
                BoardKind.SERVE -> ServeBoard(scoped, scopedMembers, meMember)
                else -> {}
            }

            Spacer(Modifier.height(20.dp))
            Text("每个数字都能点回原始记录；这里不做疾病判断，只如实呈现你记下的事。",
                color = Paper.ink3, fontSize = 12.sp)
        }
    }

}

@Composable
private fun RecordBoard(
    scoped: List<TimelineEvent>,
    thisMonth: List<TimelineEvent>,
    dateFmt: SimpleDateFormat,
    onOpenEvent: (TimelineEvent) -> Unit,
) {
    val total = scoped.size
    val monthCount = thisMonth.size
    // Counts events per category, sorts the counts in descending order and keeps the top five.
    // sortedByDescending is stable, so tied categories keep the order in which they first appear.
    // Example: 5 MEMORY and 2 HEALTH give MEMORY=5, HEALTH=2.
    val byCat = scoped.groupBy { it.category }.mapValues { it.value.size }.entries.sortedByDescending { it.value }.take(5)
    // The fallback of 1 only applies when byCat is empty, and then the bar card is not drawn.
    val maxCat = byCat.maxOfOrNull { it.value } ?: 1

    Card {
        Text("一共记了 $total 条，这个月 $monthCount 条",
            color = Paper.ink, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(6.dp))
        // The "8" in this text matches take(8) in the recent list below.
        Text(if (total == 0) "还没有记录，说一句、拍一张都算。" else "下拉能看到最近记下的 8 条",
            color = Paper.ink3, fontSize = 13.sp)
    }
    Spacer(Modifier.height(10.dp))

    if (byCat.isNotEmpty()) {
        Card {
            Text("都记了些什么", color = Paper.ink2, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(8.dp))
            byCat.forEach { (c, n) ->
                Row(modifier = Modifier.fillMaxWidth().padding(vertical = 3.dp),
                    verticalAlignment = Alignment.CenterVertically) {
                    // Categories are shown through their name string, so names not listed in
                    // catName appear as 其他.
                    Text(catName(c.name), modifier = Modifier.width(76.dp),
                        color = Paper.ink3, fontSize = 13.5.sp)
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .height(10.dp)
                            .background(Paper.cardSoft, RoundedCornerShape(99)),
                    ) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth(n.toFloat() / maxCat)
                                .height(10.dp)
                                .background(Paper.gold, RoundedCornerShape(99)),
                        )
                    }
                    Spacer(Modifier.width(8.dp))
                    Text("$n", color = Paper.ink2, fontSize = 13.sp)
                }
            }
        }
        Spacer(Modifier.height(10.dp))
    }

    if (scoped.isNotEmpty()) {
        Card {
            Text("最近记下的", color = Paper.ink2, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(6.dp))
            // Sorts newest first and shows eight rows. Tapping a row hands that event back through
            // onOpenEvent.
            scoped.sortedByDescending { it.occurredAt }.take(8).forEach { e ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onOpenEvent(e) }
                        .padding(vertical = 7.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(dateFmt.format(Date(e.occurredAt)), modifier = Modifier.width(64.dp),
                        color = Paper.ink3, fontSize = 12.5.sp)
                    // Blank titles show a placeholder instead of an empty row.
                    Text(e.title.ifBlank { "（无标题）" }, color = Paper.ink, fontSize = 14.sp,
                        maxLines = 1)
                    Spacer(Modifier.width(6.dp))
                    Text("›", color = Paper.ink3, fontSize = 14.sp)
                }
            }
        }
    }
}

@Composable
private fun UnderstandBoard(
    events: List<TimelineEvent>,
    members: List<MemberEntity>,
    meMember: MemberEntity?,
    dateFmt: SimpleDateFormat,
) {
    // 谁被记得最多；最近一次事件
    val perPerson = remember(events, members) {
        // Pairs each member with their events and their latest event, which is null when they have
        // none. The pairs are sorted by event count, highest first. Events whose personId matches
        // no member are ignored.
        members.map { m ->
            val mine = events.filter { it.personId == m.id }
            Triple(m, mine, mine.maxByOrNull { it.occurredAt })
        }.sortedByDescending { it.second.size }
    }

    // 情绪/作息关键词（非精确，仅呈现记录里的痕迹）
    val moodWords = listOf("开心", "高兴", "难受", "累", "烦", "想", "惦记", "孤单", "踏实", "后悔")
    // Counts titles that contain each word as a substring. One title can count toward several
    // words but only once per word. A single character such as 累 or 想 matches any title containing
    // it.
    val moodHits = remember(events) {
        moodWords.associateWith { w -> events.count { it.title.contains(w) } }
    }
    // Counts every title that contains the character 睡.
    val sleepHits = remember(events) { events.count { it.title.contains("睡") } }

    Card {
        Text("谁被记得最多", color = Paper.ink2, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(8.dp))
        if (perPerson.isEmpty()) Text("还没有家人档案", color = Paper.ink3, fontSize = 13.sp)
        perPerson.forEach { (m, mine, latest) ->
            Row(modifier = Modifier.fillMaxWidth().padding(vertical = 5.dp),
                verticalAlignment = Alignment.CenterVertically) {
                // The self member is labeled 我 here, while the connection card further down lists
                // members by m.name.
                Text(if (m.isSelf) "我" else m.name, modifier = Modifier.width(80.dp),
                    color = Paper.ink, fontSize = 14.5.sp)
                Text("${mine.size} 条", modifier = Modifier.width(54.dp),
                    color = Paper.ink2, fontSize = 13.sp)
                Text(latest?.let { "最近 ${dateFmt.format(Date(it.occurredAt))}" } ?: "还没记过",
                    color = Paper.ink3, fontSize = 12.5.sp)
            }
        }
    }
    Spacer(Modifier.height(10.dp))

    Card {
        Text("心情和作息（按你写下的字）", color = Paper.ink2, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(8.dp))
        // Only words with at least one hit are shown: the top four, joined by " · ".
        val builtMood = moodHits.filter { it.value > 0 }
        if (builtMood.isEmpty()) {
            Text("还没写到心情，多记几次就看出来了", color = Paper.ink3, fontSize = 13.sp)
        } else {
            Text(builtMood.entries.sortedByDescending { it.value }.take(4)
                .joinToString(" · ") { it.key }, color = Paper.ink2, fontSize = 13.5.sp)
        }
        Spacer(Modifier.height(6.dp))
        Text("提到睡觉/作息 ${sleepHits} 次", color = Paper.ink3, fontSize = 13.sp)
    }
    Spacer(Modifier.height(10.dp))

    Card {
        Text("亲情连接", color = Paper.ink2, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(6.dp))
        // Silent members are those with zero events. At most three of their names are listed.
        val silent = perPerson.filter { it.second.isEmpty() }.map { it.first.name }
        Text(if (silent.isEmpty()) "每位家人都有记录，连接还在。"
        else "还没记过：${silent.take(3).joinToString("、")}，抽空记一句就补上了。",
            color = Paper.ink2, fontSize = 13.5.sp)
    }
}

@Composable
private fun ServeBoard(
    events: List<TimelineEvent>,
    members: List<MemberEntity>,
    meMember: MemberEntity?,
) {
    // One week is 604,800,000 ms. The window is a rolling seven days, not a calendar week.
    val week = 7L * 24 * 3600 * 1000
    // The clock is read again on each recomposition because nothing here is remembered.
    val now = System.currentTimeMillis()
    // Counts events with any personId. Events dated in the future give a negative difference and
    // are counted too.
    val thisWeek = events.count { now - it.occurredAt <= week }
    // A member is stale when none of their events falls within the last 14 days (1,209,600,000
    // ms). A member with no events at all is always stale.
    val staleMembers = members.filter { m ->
        events.none { it.personId == m.id && now - it.occurredAt <= 14L * 24 * 3600 * 1000 }
    }

    Card {
        Text("这周你记了 $thisWeek 条", color = Paper.ink, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(6.dp))
        // The message depends on the count: 0 gives the prompt, 1–2 gives encouragement, and 3 or
        // more gives praise.
        Text(when {
            thisWeek == 0 -> "这一周还没记下什么，今天挑一件小事记一下就好。"
            thisWeek < 3 -> "记得不多，但每一条都算数。"
            else -> "记得挺勤的，这些以后都会是你们家的史料。"
        }, color = Paper.ink2, fontSize = 13.5.sp)
    }
    Spacer(Modifier.height(10.dp))

    Card {
        Text("可以做的三件小事", color = Paper.ink2, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(8.dp))
        val tips = mutableListOf<String>()
        // The phone tip appears only when some member is stale and names the first two of them.
        // The other two tips are always added, so the list has two or three items.
        if (staleMembers.isNotEmpty()) tips.add("给 ${staleMembers.take(2).joinToString("、") { it.name }} 打个电话，记一句他说的话")
        tips.add("问一句「最近睡得好吗」，记下答案")
        tips.add("翻一张老照片，说一句当时的事")
        tips.forEach { t ->
            Text("· $t", color = Paper.ink2, fontSize = 13.5.sp,
                modifier = Modifier.padding(vertical = 3.dp))
        }
    }
}

// ----------------- 通用小组件 -----------------

@Composable
private fun Chip(text: String, on: Boolean, onClick: () -> Unit) {
    // A selected chip uses the gold pair of colors, and an unselected chip uses the card and ink3
    // colors.
    val bg = if (on) Paper.goldLight else Paper.card
    val fg = if (on) Paper.goldInk else Paper.ink3
    // The 999.dp corner radius turns the chip into a pill at any height.
    Text(text,
        modifier = Modifier
            .background(bg, RoundedCornerShape(999.dp))
            .border(0.5.dp, Paper.line, RoundedCornerShape(999.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 7.dp),
        color = fg, fontSize = 13.5.sp)
}

@Composable
private fun Card(content: @Composable () -> Unit) {
    // Wraps any content in a full-width rounded column with a thin border and 14dp inner padding.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Paper.card, RoundedCornerShape(16.dp))
            .border(0.5.dp, Paper.line, RoundedCornerShape(16.dp))
            .padding(14.dp),
    ) { content() }
}

/**
 * Maps category name strings to short Chinese labels. Any unlisted name falls back to 其他.
 */
private fun catName(s: String): String = when (s) {
    "MEMORY" -> "记忆"
    "PHOTO_MEMORY" -> "照片"
    "VOICE_NOTE" -> "语音"
    "LIFE_EVENT" -> "生活"
    "FAMILY" -> "家人"
    "HEALTH" -> "身体"
    else -> "其他"
}

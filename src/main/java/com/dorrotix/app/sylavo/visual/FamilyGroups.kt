/*
 * Renders a scrollable family page that sorts members into generation cards by looking for certain
 * characters in each member's relation text. The groups are tested in list order, and a member
 * lands in the first group whose predicate matches. The shared shown set stops later groups from
 * claiming that member again. Each card lists its members as rows that report taps to onClick. A
 * link under each card passes that group's prefill relation to onMore, and the header's back
 * control calls onBack.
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorrotix.app.data.local.entity.MemberEntity
import com.dorrotix.app.ui.screens.sylavo.Paper

@Composable
fun FamilyGroupsPage(
  members: List<MemberEntity>,
  onBack: () -> Unit,
  onMore: (String) -> Unit,
  onClick: (MemberEntity) -> Unit,
) {
  // Each entry holds a card title, a relation string to prefill, and a predicate. The predicates
  // overlap, so their order decides placement. For example, a relation containing both 曾 and 爷
  // satisfies the first two predicates but appears only in the first card.
  val groups: List<Triple<String, String, (MemberEntity) -> Boolean>> = listOf(
    Triple("曾祖辈", "太爷爷") { it.relation.contains("曾") },
    Triple("祖辈", "爷爷") { it.relation.contains("爷") || it.relation.contains("奶") || it.relation.contains("外") },
    Triple("父母与亲属", "姑姑") { it.relation.contains("父") || it.relation.contains("母") || it.relation.contains("爸") || it.relation.contains("妈") || it.relation.contains("姑") || it.relation.contains("舅") || it.relation.contains("叔") || it.relation.contains("伯") || it.relation.contains("姨") },
    Triple("我这一代", "表哥") { it.isSelf || (it.relation.contains("哥") || it.relation.contains("姐") || it.relation.contains("弟") || it.relation.contains("妹") || it.relation.contains("表") || it.relation.contains("堂") || it.relation.contains("妻") || it.relation.contains("夫") || it.relation.contains("老婆") || it.relation.contains("老公")) },
    Triple("子女", "女儿") { it.relation.contains("儿") || it.relation.contains("女") },
  )
  // Ids of members already placed in an earlier group; each member appears only once.
  val shown = linkedSetOf<Any>()
  Column(
    Modifier.fillMaxSize().background(Paper.bg).statusBarsPadding()
      .verticalScroll(rememberScrollState()).padding(horizontal = 20.dp).padding(top = 8.dp, bottom = 28.dp),
  ) {
    // The back header is built here, and a tap on it only forwards to onBack.
    LifeBack("首页") { onBack() }
    Text("家族", color = Paper.ink, fontSize = 28.sp, fontWeight = FontWeight.SemiBold)
    Text("点成员看详情；每层右下「更多 ›」按辈分添加", color = Paper.ink3, fontSize = 13.sp)
    Spacer(Modifier.height(16.dp))

    // shown is not remembered, so every recomposition starts with an empty set and regroups all
    // members from scratch.
    groups.forEach { (title, prefill, pred) ->
      val list = members.filter { it.id !in shown && pred(it) }
      // Ids are recorded only after filtering. Spouses (妻子, 丈夫, 老婆, 老公) sit in 我这一代 and
      // 伯伯 among 父母与亲属; a relation none of the groups' words matches still appears in no card.
      list.forEach { shown.add(it.id) }
      Column(
        Modifier.fillMaxWidth()
          .shadow(14.dp, RoundedCornerShape(22.dp), ambientColor = Color(0x12785A32), spotColor = Color(0x22785A32))
          .clip(RoundedCornerShape(22.dp))
          .background(Brush.linearGradient(listOf(Color(0xA6FFFFFF), Color(0x66FFFFFF))))
          .border(1.dp, Color(0x8CFFFFFF), RoundedCornerShape(22.dp))
          .padding(14.dp),
      ) {
        Text(title, color = Paper.ink3, fontSize = 13.sp)
        Spacer(Modifier.height(6.dp))
        // An empty group still draws its card, with placeholder text and the add link, so every
        // generation is always offered.
        if (list.isEmpty()) {
          Text("还没有记录", color = Paper.ink3, fontSize = 14.sp)
        } else {
          list.forEach { m ->
            Row(
              Modifier.fillMaxWidth().clickable { onClick(m) }.padding(vertical = 8.dp),
              horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically,
            ) {
              // The avatar shows the first character of the name. An empty name, or one starting
              // with whitespace, gives a blank take(1), which falls back to "?".
              Box(
                Modifier.size(34.dp).clip(RoundedCornerShape(50)).background(Paper.bg),
                contentAlignment = Alignment.Center,
              ) { Text(m.name.take(1).ifBlank { "?" }, color = Paper.goldInk, fontSize = 14.sp) }
              Spacer(Modifier.width(10.dp))
              Column(Modifier.weight(1f)) {
                Text(m.name, color = Paper.ink, fontSize = 15.sp)
                // The separator is written only when both parts exist. A relation "X" with
                // birthYear 1950 gives "X · 1950", while birthYear 0 or below drops the year.
                val sub = buildString {
                  if (m.relation.isNotBlank()) append(m.relation)
                  if (m.birthYear > 0) append(if (m.relation.isNotBlank()) " · " else "").append(m.birthYear)
                }
                // When both the relation and the year are absent, sub is empty and the subtitle
                // line is skipped.
                if (sub.isNotBlank()) Text(sub, color = Paper.ink3, fontSize = 12.sp)
              }
            }
          }
        }
        // The link is aligned to the card's end and sits below the member list or placeholder.
        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
          Text(
            "更多 ›",
            Modifier.clickable { onMore(prefill) }.padding(horizontal = 4.dp, vertical = 6.dp),
            color = Paper.goldInk, fontSize = 13.sp,
          )
        }
      }
      Spacer(Modifier.height(12.dp))
    }
  }
}

/*
 * Builds the app's top-level screen: SylaVoApp holds the selected tab and a flag for the record
 * sheet, and a Scaffold shows a bottom navigation bar with the screen that matches the tab. The
 * bar reports tab choices through a setter and asks for the record sheet through a separate
 * callback, so recording opens a modal sheet rather than switching content. The timeline and
 * family screens are built from fixed sample data, while the home and mine screens hand their list
 * items to item builders. Shared pieces such as LifeCard, PageHeader, Stat and Avatar keep one
 * palette and one card style across the screens.
 */
package com.sylavo.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * These colours are internal so other files in this module can match them, while Canvas stays
 * private as the Scaffold background.
 */
internal val LifePurple = Color(0xFF7652D6)
internal val LifePurpleSoft = Color(0xFFF0EAFF)
internal val Ink = Color(0xFF242331)
internal val Muted = Color(0xFF858397)
private val Canvas = Color(0xFFF8F7FC)

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SylaVoApp() {
    // Both states use remember, so they survive recomposition but reset when the composable leaves
    // the composition or the activity is recreated.
    var selectedTab by remember { mutableStateOf(LifeTab.Home) }
    var showRecordSheet by remember { mutableStateOf(false) }

    Scaffold(
        bottomBar = {
            NavigationBar(containerColor = Color.White, tonalElevation = 8.dp) {
                // Tab taps update selectedTab, while the third callback only raises
                // showRecordSheet and leaves the displayed screen unchanged.
                navigationBarItems(selectedTab, { selectedTab = it }, { showRecordSheet = true })
            }
        },
        containerColor = Canvas
    ) { padding ->
        Box(modifier = Modifier.padding(padding).fillMaxSize(), contentAlignment = Alignment.TopStart) {
            when (selectedTab) {
                LifeTab.Home -> HomeScreen()
                LifeTab.Timeline -> TimelineScreen()
                LifeTab.Family -> FamilyScreen()
                LifeTab.Mine -> MineScreen()
                LifeTab.Record -> HomeScreen() // 记录标签沿用首页内容
            }
        }
    }

    // The sheet is composed outside the Scaffold, so it overlays the whole screen including the
    // bottom bar, and a swipe or scrim tap clears the flag through onDismissRequest.
    if (showRecordSheet) {
        ModalBottomSheet(onDismissRequest = { showRecordSheet = false }, containerColor = Color.White) {
            // Choosing any option discards its label and only closes the sheet.
            RecordSheet { _: String -> showRecordSheet = false }
        }
    }
}

@Composable
private fun HomeScreen() {
    // Only bottom content padding is applied, with 14dp between items, and the items come from
    // homeScreenItems.
    LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 20.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
        homeScreenItems()
    }
}

// 白色卡片容器，内容按列排布
@Composable
fun LifeCard(content: @Composable ColumnScope.() -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        // All card contents get a fixed 16dp inset and stack from the top-left.
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            content()
        }
    }
}

// 淡紫背景内容行容器
@Composable
fun LifeCardContentWithPadding(content: @Composable RowScope.() -> Unit) {
    // Modifier order matters here: the 20dp horizontal padding comes before clip and background,
    // so the tinted rounded area is inset from the screen edges, and the 14dp padding after them
    // keeps the content inside the tint.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp)
            .clip(RoundedCornerShape(20.dp))
            .background(Color(0xFFF0ECFF))
            .padding(14.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) { content() }
}

@Composable
private fun TimelineScreen() {
    // The entries are fixed sample triples of date, title, and description with category, and they
    // are rebuilt on every recomposition.
    val records = listOf(
        Triple("6月12日  周四", "全家一起去公园", "与家人共度美好时光 · 生活"),
        Triple("5月20日  周二", "体检报告", "身体一切正常 · 健康"),
        Triple("5月10日  周六", "家庭聚会", "温馨的家庭时光 · 家庭"),
        Triple("4月18日  周五", "春游踏青", "一起去郊外踏青 · 生活")
    )
    Column(modifier = Modifier.fillMaxSize()) {
        PageHeader("时间轴", "筛选  ⌄")
        Row(modifier = Modifier.padding(horizontal = 20.dp), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            // Only index 0 is drawn as the active chip, and the chips have no click handler, so
            // the highlight never moves.
            listOf("全部", "今年", "人生阶段").forEachIndexed { i, label ->
                Surface(shape = RoundedCornerShape(30.dp), color = if (i == 0) LifePurple else Color.White) {
                    Text(label, modifier = Modifier.padding(horizontal = 17.dp, vertical = 9.dp), color = if (i == 0) Color.White else Muted, fontSize = 13.sp)
                }
            }
        }
        LazyColumn(contentPadding = PaddingValues(20.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            item { Text("2026年", fontSize = 22.sp, fontWeight = FontWeight.Bold, color = Ink) }
            // The list holds one year header, one item per record with its index and the whole
            // list passed along, and then a footer, so four records give six lazy items.
            items(records.size) { timelineRecordItem(records, it) }
            item { Text("— 以上为已同步的时光 —", color = Muted, fontSize = 11.sp, modifier = Modifier.fillMaxWidth().padding(top = 8.dp), textAlign = TextAlign.Center) }
        }
    }
}

@Composable
private fun PageHeader(title: String, trailing: String? = null) {
    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 14.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        Text(title, color = Ink, fontSize = 25.sp, fontWeight = FontWeight.Bold)
        // The weighted spacer takes all leftover width and pushes trailing to the right edge; when
        // trailing is null, the title sits alone at the start.
        Spacer(Modifier.weight(1f))
        if (trailing != null) {
            Text(trailing, color = LifePurple, fontSize = 14.sp)
        }
    }
}

@Composable
private fun RecordSheet(onChoose: (String) -> Unit) {
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp).padding(bottom = 30.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text("记录这一刻", color = Ink, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Text("留下生活中的重要信息", color = Muted, fontSize = 13.sp)
        Spacer(Modifier.height(20.dp))
        // The second element of each pair is the label that onChoose receives.
        val list = listOf("🎙" to "语音记录", "📷" to "拍照 / 视频", "▤" to "文字记录", "♥" to "健康记录", "💊" to "用药记录", "⌂" to "家庭事件")
        // chunked(2) splits the six options into three rows of two.
        list.chunked(2).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                row.forEach { (icon, label) ->
                    Column(modifier = Modifier.weight(1f).padding(bottom = 12.dp).clip(RoundedCornerShape(20.dp)).background(LifePurpleSoft).clickable { onChoose(label) }.padding(18.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(icon, fontSize = 28.sp)
                        Spacer(Modifier.height(8.dp))
                        Text(label, color = Ink, fontWeight = FontWeight.SemiBold)
                    }
                }
                // A lone option in a final odd row would otherwise stretch across the whole row;
                // this spacer keeps it at half width, though six options never reach this branch.
                if (row.size == 1) Spacer(Modifier.weight(1f))
            }
        }
        Text("选择一种方式开始记录", color = Muted, fontSize = 12.sp)
    }
}

@Composable
private fun FamilyScreen() {
    Column(modifier = Modifier.fillMaxSize()) {
        PageHeader("家谱", "＋ 邀请家人")
        Row(modifier = Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
            listOf("家族关系", "家族成员", "家族记忆", "家族管理").forEachIndexed { i, label ->
                Surface(shape = RoundedCornerShape(18.dp), color = if (i == 0) LifePurpleSoft else Color.White) {
                    Text(label, modifier = Modifier.padding(horizontal = 10.dp, vertical = 9.dp), color = if (i == 0) LifePurple else Muted, fontSize = 11.sp)
                }
            }
        }
        // The outer 16dp padding, then the clip and white background, then the 14dp inner padding
        // inset the panel and then its content. fillMaxSize gives the weighted spacer below room
        // to push the hint to the bottom of the panel.
        Column(modifier = Modifier.fillMaxSize().padding(16.dp).clip(RoundedCornerShape(22.dp)).background(Color.White).padding(14.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Text("李氏家族", color = Ink, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Text("三代家族关系", color = Muted, fontSize = 12.sp)
            Spacer(Modifier.height(24.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(36.dp), verticalAlignment = Alignment.CenterVertically) {
                FamilyPerson("爷爷", "李爷爷")
                FamilyPerson("奶奶", "李奶奶")
            }
            // A vertical-bar glyph and a thin tinted bar draw the link between generations, and
            // the bar widths of 150dp and 220dp are fixed rather than measured from the rows.
            Text("│", color = LifePurple, fontSize = 26.sp)
            Box(Modifier.width(150.dp).height(2.dp).background(LifePurpleSoft))
            Spacer(Modifier.height(12.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(18.dp), verticalAlignment = Alignment.Top) {
                // Only this member is marked selected, which gives a soft purple avatar and a bold
                // name.
                FamilyPerson("爸爸", "李建国", true)
                FamilyPerson("姑姑", "李女士")
            }
            Text("│", color = LifePurple, fontSize = 26.sp)
            Box(Modifier.width(220.dp).height(2.dp).background(LifePurpleSoft))
            Spacer(Modifier.height(12.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(22.dp), verticalAlignment = Alignment.Top) {
                FamilyPerson("女儿", "李小姐")
                FamilyPerson("儿子", "李先生")
            }
            Spacer(Modifier.weight(1f))
            Text("点击成员头像，可查看个人生命档案", color = Muted, fontSize = 12.sp)
        }
    }
}

@Composable
private fun FamilyPerson(role: String, name: String, selected: Boolean = false) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // The avatar shows the first character of the name, so 李建国 gives 李, and an empty name
        // gives an empty initial.
        Avatar(name.take(1), 48, if (selected) LifePurpleSoft else Color(0xFFF1F1F5))
        Text(name, color = Ink, fontSize = 12.sp, fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal)
        Text(role, color = Muted, fontSize = 10.sp)
    }
}

@Composable
private fun MineScreen() {
    LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(20.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
        mineScreenItems()
    }
}

@Composable
fun Stat(value: String, label: String) {
    // The value sits above its label, both centred, for compact figures placed side by side.
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(value, color = Ink, fontSize = 17.sp, fontWeight = FontWeight.Bold)
        Text(label, color = Muted, fontSize = 11.sp)
    }
}

@Composable
private fun Avatar(initial: String, size: Int, color: Color = LifePurpleSoft) {
    Box(modifier = Modifier.size(size.dp).clip(CircleShape).background(color), contentAlignment = Alignment.Center) {
        // The text colour depends on the background: only LifePurpleSoft gets purple text, and any
        // other background, such as the grey behind unselected family avatars, gets Ink. The font
        // size is size divided by 2.5, so a 48dp avatar uses 19.2sp.
        Text(initial, color = if (color == LifePurpleSoft) LifePurple else Ink, fontSize = (size / 2.5).sp, fontWeight = FontWeight.Bold)
    }
}

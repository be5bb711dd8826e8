/*
 * Shows the memo screen, where memos are read from Room through db.memoDao() into Compose state
 * and listed with a pending count and per-row complete and delete actions. Every write (insert,
 * update or delete) runs in a coroutine and then calls reload, which replaces the whole list with
 * a fresh allOnce() read. Database errors are swallowed by runCatching, so a failed write simply
 * leaves the list as the next read returns it. The add dialog edits its own draft date dk, which
 * is copied into dueKey only when the user confirms, just before save runs.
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorrotix.app.data.local.AppDatabase
import com.dorrotix.app.data.local.entity.MemoEntity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * 备忘录页：快速添加 / 列表 / 完成·删除。
 * 数据走 Room（MemoEntity）。
 */

internal val M_PAPER = Color(0xFFF8F1E8)
internal val M_CARD = Color(0xFFFFFDFA)
internal val M_INK = Color(0xFF2B2521)
internal val M_INK2 = Color(0xFF6B5F56)
internal val M_INK3 = Color(0xFF9A8E83)
internal val M_GOLD = Color(0xFFE8B96A)
internal val M_GOLD2 = Color(0xFFF3D6A6)
/**
 * Translucent black, used both for card borders and as the fill of an unchecked circle.
 */
internal val M_LINE = Color(0x14000000)
internal val M_GREEN = Color(0xFF6F9A6A)

@Composable
fun MemoPage(db: AppDatabase, onBack: () -> Unit) {
    // Tied to this composition, so the coroutines it launches are cancelled when the page leaves
    // composition.
    val scope = rememberCoroutineScope()
    // An immutable snapshot that only reload replaces. Both the list and the pending count are
    // derived from it.
    var memos by remember { mutableStateOf(emptyList<MemoEntity>()) }
    var adding by remember { mutableStateOf(false) }
    var input by remember { mutableStateOf("") }
    // Defaults to tomorrow and is reset to tomorrow each time the add button opens the dialog.
    var dueKey by remember { mutableStateOf(MemoEntity.tomorrowKey()) }
    // Remembered so one formatter is shared by all rows instead of being created on every
    // recomposition.
    val fmt = remember { SimpleDateFormat("MM月dd日", Locale.CHINA) }
    // Computed once on first composition and reused by every row for the overdue check and the
    // today label.
    val today = remember { MemoEntity.todayKey() }

    // 读取失败时列表置空
    fun reload() {
        // Each call reads the full table once, so the screen only changes when a write explicitly
        // calls reload afterwards.
        scope.launch { memos = runCatching { db.memoDao().allOnce() }.getOrDefault(emptyList()) }
    }

    fun save() {
        // Input is trimmed before it is stored. Blank input returns early, which leaves the dialog
        // open and nothing written.
        val t = input.trim()
        if (t.isBlank()) return
        scope.launch {
            // dueKey is read when the coroutine runs, after the confirm button has already copied
            // dk into it. The input is cleared and the dialog closed even if the insert fails.
            runCatching { db.memoDao().insert(MemoEntity(text = t, dueKey = dueKey)) }
            input = ""
            adding = false
            reload()
        }
    }

    fun toggle(m: MemoEntity) {
        scope.launch {
            // Writes back the whole entity with only done flipped, so calling toggle twice
            // restores the original state.
            runCatching { db.memoDao().update(m.copy(done = !m.done)) }
            reload()
        }
    }

    fun remove(m: MemoEntity) {
        scope.launch {
            // Only the id is used, so any other field of m may be stale without affecting the
            // delete.
            runCatching { db.memoDao().deleteById(m.id) }
            reload()
        }
    }

    // The Unit key makes this run once when the page enters composition, giving the initial load.
    LaunchedEffect(Unit) { reload() }

    Box(modifier = Modifier.fillMaxSize().background(M_PAPER)) {
        Column(
            modifier = Modifier.fillMaxSize().statusBarsPadding(),
        ) {
            // 顶栏
            Column(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp),
            ) {
                LifeBack("首页") { onBack() }
                Text("备忘录", color = M_INK, fontSize = 26.sp, fontWeight = FontWeight.SemiBold)
                Spacer(Modifier.height(4.dp))
                // Recounted from memos on each recomposition. A count of 0 switches to the
                // "nothing left" message.
                val pendingCount = memos.count { !it.done }
                Text(
                    if (pendingCount == 0) "没有未完成的事" else "还有 $pendingCount 件没做",
                    color = M_INK3, fontSize = 13.sp,
                )
                Spacer(Modifier.height(12.dp))
                Box(
                    modifier = Modifier.fillMaxWidth()
                        .clip(RoundedCornerShape(999.dp))
                        .background(M_GOLD)
                        .clickable {
                            // The draft is reset before the dialog opens, so text left over from a
                            // dismissed dialog never reappears.
                            input = ""
                            dueKey = MemoEntity.tomorrowKey()
                            adding = true
                        }
                        .padding(vertical = 12.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text("＋ 写一条备忘", color = Color(0xFF3A2A12), fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                }
            }
            Spacer(Modifier.height(14.dp))

            // 列表
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Keying by id keeps each row's identity across reloads. Compose rejects duplicate
                // keys, so ids must be unique within the list.
                items(memos, key = { it.id }) { m ->
                    val overdue = !m.done && m.dueKey.isNotBlank() && m.dueKey < today
                    Row(
                        modifier = Modifier.fillMaxWidth()
                            .clip(RoundedCornerShape(12.dp))
                            .background(M_CARD)
                            .border(1.dp, M_LINE, RoundedCornerShape(12.dp))
                            .padding(12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // 完成 checkbox
                        Box(
                            Modifier.size(22.dp).clip(CircleShape)
                                .background(if (m.done) M_GREEN else M_LINE)
                                .clickable { toggle(m) },
                            contentAlignment = Alignment.Center,
                        ) {
                            if (m.done) {
                                Text("✓", color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                            }
                        }
                        Spacer(Modifier.width(10.dp))
                        Column(Modifier.weight(1f)) {
                            Text(m.text, color = if (m.done) M_INK3 else M_INK, fontSize = 14.sp, maxLines = 2)
                            if (m.dueKey.isNotBlank()) {
                                // A key equal to today shows as 今天. Other keys are parsed as
                                // yyyy-MM-dd and shown as MM月dd日, and any key that fails to parse
                                // is shown raw.
                                val dueLabel = if (m.dueKey == today) "今天" else try {
                                    val d = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(m.dueKey)!!
                                    fmt.format(d)
                                } catch (_: Exception) { m.dueKey }
                                Text(
                                    "截止 $dueLabel${if (overdue) " · 已逾期" else ""}",
                                    color = if (overdue) M_GOLD else M_INK3,
                                    fontSize = 11.sp,
                                )
                            }
                        }
                        Spacer(Modifier.width(8.dp))
                        Text(
                            "删除", color = M_INK3, fontSize = 11.sp,
                            modifier = Modifier.clickable { remove(m) }.padding(4.dp),
                        )
                    }
                }
                // Trailing space so the last card does not sit flush against the bottom edge.
                item { Spacer(Modifier.height(24.dp)) }
            }
        }
    }

    // The dialog exists only while adding is true. Saving, cancelling and tapping outside all set
    // it back to false.
    if (adding) {
        // 快速添加面板
        var dk by remember { mutableStateOf(dueKey) }
        // Dismissing does not touch dueKey or input. Only the confirm button copies the draft date
        // and calls save.
        AlertDialog(
            onDismissRequest = { adding = false },
            confirmButton = {
                TextButton(onClick = {
                    dueKey = dk
                    save()
                }) {
                    Text("保存")
                }
            },
            dismissButton = {
                TextButton(onClick = { adding = false }) {
                    Text("取消")
                }
            },
            title = { Text("写一条备忘") },
            text = {
                Column {
                    BasicTextField(
                        value = input,
                        onValueChange = { input = it },
                        textStyle = TextStyle(color = M_INK, fontSize = 16.sp),
                        modifier = Modifier.fillMaxWidth().height(88.dp)
                            .clip(RoundedCornerShape(14.dp))
                            .background(Color.White)
                            .border(1.dp, M_LINE, RoundedCornerShape(14.dp))
                            .padding(12.dp),
                    )
                    Spacer(Modifier.height(10.dp))
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Each chip overwrites only the draft dk, so dueKey stays unchanged until
                        // the user confirms.
                        MemoChip("今天") { dk = MemoEntity.todayKey() }
                        MemoChip("明天") { dk = MemoEntity.tomorrowKey() }
                        MemoChip("+7 天") {
                            // Uses the device's default calendar and time zone. Calendar.add
                            // carries over month ends, so the 28th plus 7 days in a 30-day month
                            // becomes the 5th of the next month.
                            val c = Calendar.getInstance()
                            c.add(Calendar.DAY_OF_MONTH, 7)
                            // Locale.ROOT keeps the digits ASCII, so the key parses with the row
                            // formatter and sorts correctly against today.
                            dk = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(c.time)
                        }
                        // An empty key stores a memo without a date. Such rows show no due label
                        // and are never marked overdue.
                        MemoChip("不定") { dk = "" }
                    }
                    Spacer(Modifier.height(8.dp))
                    Text(
                        if (dk.isEmpty()) "不设日期" else "定在 $dk",
                        color = M_INK3, fontSize = 12.sp,
                    )
                }
            },
        )
    }
}

/**
 * A rounded pill button used for the date presets. The caller handles all state changes through
 * onClick.
 */
@Composable
private fun MemoChip(text: String, onClick: () -> Unit) {
    Box(
        modifier = Modifier.clip(RoundedCornerShape(999.dp))
            .background(M_GOLD2.copy(alpha = 0.7f))
            .clickable { onClick() }
            .padding(horizontal = 12.dp, vertical = 6.dp),
    ) {
        Text(text, color = M_INK2, fontSize = 12.sp)
    }
}

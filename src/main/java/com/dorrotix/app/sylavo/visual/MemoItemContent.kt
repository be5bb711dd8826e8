/*
 * Draws one memo row of a lazy list, picked by index from a fixed list. The row has a round check
 * box, the memo text with an optional due line, and a delete label. Both clickable parts wrap the
 * memo, scope, database and shared itemsState in MemoToggleAction or MemoRemoveAction. Done and
 * overdue flags choose the colours, weight and due prefix, with today's key compared to the due
 * key as a string.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorrotix.app.data.local.AppDatabase
import com.dorrotix.app.data.local.entity.MemoEntity

import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.coroutines.CoroutineScope

/**
 * items is the list read by index for drawing, while itemsState is the mutable state handed to the
 * click actions; df formats the parsed due date for display.
 */
private class MemoItemContent(
    private val items: List<MemoEntity>,
    private val today: String,
    private val coroutineScope: CoroutineScope,
    private val db: AppDatabase,
    private val itemsState: MutableState<List<MemoEntity>>,
    private val df: SimpleDateFormat,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Throws if index falls outside items, so the list count must match items.
        val entity = items[index]
        // Done memos and memos with an empty dueKey are never overdue; the string comparison
        // follows date order only while both keys share the same zero-padded yyyy-MM-dd layout.
        val overdue = !entity.done && entity.dueKey.isNotEmpty() && entity.dueKey < today
        Row(modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)).background(M_CARD).border(1.dp, M_LINE, RoundedCornerShape(18.dp)).padding(horizontal = 14.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            // When done, the circle is filled and ringed with M_GREEN; otherwise it is empty with
            // an M_GOLD ring. A tap toggles the memo through MemoToggleAction.
            Box(modifier = Modifier.size(24.dp).clip(CircleShape).background(if (entity.done) M_GREEN else Color.Transparent).border(1.6.dp, if (entity.done) M_GREEN else M_GOLD, CircleShape).clickable(onClick = MemoToggleAction(entity, coroutineScope, db, itemsState)), contentAlignment = Alignment.Center) {
                if (entity.done) Text("✓", color = Color.White, fontSize = 13.sp)
            }
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives the text column all leftover width, which pushes the delete label
            // to the row's end.
            Column(modifier = Modifier.weight(1f)) {
                Text(entity.text, color = if (entity.done) M_INK3 else M_INK, fontSize = 15.sp, fontWeight = if (entity.done) FontWeight.Normal else FontWeight.Medium)
                if (entity.dueKey.isNotEmpty()) {
                    Spacer(Modifier.height(3.dp))
                    // Overdue is checked first; a key equal to today gets the today prefix, and a
                    // later key gets no prefix.
                    val s = if (overdue) "已过期 · " else if (entity.dueKey == today) "今天 · " else ""
                    // Falls back to the raw due key when it can't be parsed as yyyy-MM-dd
                    val dueText = try { df.format(SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(entity.dueKey)!!) } catch (_: Throwable) { entity.dueKey }
                    // Only overdue due lines use the fixed warm colour; all others use M_INK3.
                    Text(s + dueText, color = if (overdue) Color(0xFFB4664F) else M_INK3, fontSize = 12.sp)
                }
            }
            // One tap removes the memo through MemoRemoveAction, with no confirmation step in this
            // row.
            Text("删除", color = M_INK3, fontSize = 12.sp, modifier = Modifier.clickable(onClick = MemoRemoveAction(entity, coroutineScope, db, itemsState)))
        }
    }
}

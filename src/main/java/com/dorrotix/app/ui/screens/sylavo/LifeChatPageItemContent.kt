/*
 * Draws one chat message row, chosen by its index in items. User messages sit right-aligned in a
 * gold gradient bubble capped at 300dp. Every other role gets a full-width bordered card. A
 * non-user bubble marked savable also shows a tappable chip. Tapping it hands that bubble to saveBubble,
 * along with the shared bubble list, coroutine scope, busy flag, save callback and toast state
 * held by this class.
 */
package com.dorrotix.app.ui.screens.sylavo

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope

private class LifeChatPageItemContent(private val items: List<ChatBubble>, private val bubbles: SnapshotStateList<ChatBubble>, private val coroutineScope: CoroutineScope, private val busy: MutableState<Boolean>, private val onSaveEvent: (String, String) -> Unit, private val toast: MutableState<String?>) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // An index outside items throws here, so items must cover every index this is called with.
        val b = items[index]
        // Only the exact string "user" takes this branch, so any other role, including an empty or
        // differently cased one, renders as an AI card.
        if (b.role == "user") {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Top) {
                // 用户气泡
                Text(b.text,
                    Modifier.widthIn(max = 300.dp).background(Brush.linearGradient(listOf(Paper.goldLight, Paper.gold)), RoundedCornerShape(16.dp)).padding(horizontal = 14.dp, vertical = 11.dp),
                    color = Paper.goldInk, fontSize = 16.5.sp, lineHeight = 23.sp)
            }
        } else {
            // A blank reply shows as an ellipsis until streamed text arrives, so an empty AI
            // bubble is still drawn.
            Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // AI 气泡
                Text(b.text.ifBlank { "…" },
                    Modifier.fillMaxWidth().background(Paper.card, RoundedCornerShape(16.dp)).border(0.5.dp, Paper.line, RoundedCornerShape(16.dp)).padding(horizontal = 15.dp, vertical = 13.dp),
                    color = Paper.ink, fontSize = 16.5.sp, lineHeight = 24.sp)
                // onDone sets savable only when a finished reply has more than 8 characters, so
                // short or still-streaming replies show no chip.
                if (b.savable) {
                    // 可存
                    Text("记到时间轴",
                        Modifier.padding(top = 6.dp, start = 4.dp).background(Paper.goldLight.copy(alpha=0.45f), RoundedCornerShape(999.dp)).clickable { saveBubble(bubbles, coroutineScope, busy, onSaveEvent, toast, b) }.padding(horizontal = 12.dp, vertical = 7.dp),
                        color = Paper.goldInk, fontSize = 15.sp)
                }
            }
        }
    }
}

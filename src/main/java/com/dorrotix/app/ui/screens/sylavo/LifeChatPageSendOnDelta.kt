/*
 * Appends one streamed text chunk to the AI bubble at aiIndex. Nothing happens if that index no
 * longer exists.
 */
package com.dorrotix.app.ui.screens.sylavo

import androidx.compose.runtime.snapshots.SnapshotStateList

private fun onDelta(bubbles: SnapshotStateList<ChatBubble>, aiIndex: Int, t: String) {
    val m = bubbles.getOrNull(aiIndex) ?: return
    bubbles[aiIndex] = m.copy(text = m.text + t) // 增量喷字：在 AI 气泡上持续追加文本
}

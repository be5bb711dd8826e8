/*
 * Ends a stream by clearing busy and marking the AI bubble savable when its text exceeds 8
 * characters.
 */
package com.dorrotix.app.ui.screens.sylavo

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

private fun onDone(bubbles: SnapshotStateList<ChatBubble>, aiIndex: Int, busy: MutableState<Boolean>) {
    // Cleared before the lookup, so a missing bubble cannot leave busy stuck on.
    busy.value = false // 流结束
    val m = bubbles.getOrNull(aiIndex) ?: return
    bubbles[aiIndex] = m.copy(savable = m.text.length > 8) // 足够长时允许“记到时间轴”
}

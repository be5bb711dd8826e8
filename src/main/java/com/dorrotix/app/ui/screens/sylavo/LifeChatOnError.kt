/*
 * Turns a chat bubble into a connection-failure notice and clears the busy flag.
 */
package com.dorrotix.app.ui.screens.sylavo

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

private fun markChatBubbleError(
    bubbles: SnapshotStateList<ChatBubble>,
    aiIndex: Int,
    message: String,
    busy: MutableState<Boolean>,
) {
    busy.value = false
    // An out-of-range index leaves the list untouched, but busy has already been reset.
    bubbles.getOrNull(aiIndex)?.let {
        bubbles[aiIndex] = it.copy(
            text = "抱歉，这会儿连不上：$message",
        )
    }
}

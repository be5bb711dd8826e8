/*
 * A blank reply counts as a failure; on success the placeholder gets the text, loading stops and
 * drafts are saved, while the fallback streams from the same history.
 */
package com.dorrotix.app.viewmodel

import com.dorrotix.app.data.ai.AgentApi

/** 用 /agent/run 拿完整回复；失败或回复为空时移除占位并回落到流式。 */
private suspend fun ChatViewModel.sendAndReply(history: List<ChatEntry>, text: String) {
    val placeholderId = appendPlaceholder()
    // runCatching turns any thrown exception into null.
    val reply = runCatching { AgentApi.run(text) }.getOrNull()
    if (reply == null || reply.reply.isBlank()) {
        removeEntry(placeholderId)
        startStreaming(history, text)   // 失败 → 改走流式
    } else {
        replaceCard(placeholderId) { it.copy(content = reply.reply, streaming = false) }
        _loading.value = false
        persistDrafts()
    }
}

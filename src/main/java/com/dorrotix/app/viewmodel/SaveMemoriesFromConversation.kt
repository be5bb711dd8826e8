/*
 * Asks the AI to extract events from the history and adds each one through the repository.
 */
package com.dorrotix.app.viewmodel

import com.dorrotix.app.data.ai.AiApi
import com.dorrotix.app.data.ai.ChatMessage
import com.dorrotix.app.data.repository.AppRepository

/** 一键存入家族大事记：由 AI 从对话中提取事件，逐条写入。 */
suspend fun ChatViewModel.saveMemoriesFromConversation(
    history: List<ChatMessage>,
    index: Int,
    repo: AppRepository,
) {
    try {
        val events = AiApi.extractEvent(history)
        if (events.isEmpty()) {
            _toastMsg.value = "这段对话没有可保存的回忆，再聊聊具体的事吧"
            return
        }
        for (ev in events) {
            repo.addEvent(ev.avatar, ev.title, ev.meta)
        }
        // The message at index is marked as saved only after every event has been written.
        _savedIndex.value = index
        _toastMsg.value = "已存入家族大事记 ✓"
    } catch (e: Exception) {
        _toastMsg.value = "保存失败：" + (e.message ?: "网络错误")
    } finally {
        // Clears the saving marker on success, on an empty result and on failure alike.
        _savingIndex.value = null
    }
}

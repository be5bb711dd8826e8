/*
 * Creates the chat screen's actions as lambdas over a ChatViewModel. Clearing replaces all
 * messages with one assistant greeting. Sending appends the trimmed input and an empty streaming
 * assistant entry, then runs a BackgroundTask with the request and a ChatReplyHandler on a new
 * thread.
 */
package app.ui.screens

import com.dorrotix.app.data.ai.ChatMessage
import app.ai2.ChatEntry
import app.ai2.ChatViewModel
import app.chat.ChatReplyHandler
import app.tasks.BackgroundTask
import kotlin.jvm.internal.Ref

internal fun clearChatAction(viewModel: ChatViewModel): () -> Unit = {
    viewModel.messages.value = listOf(
        ChatEntry(role = "assistant", content = "已清空对话 🧹\n想聊聊家人的什么故事？")
    )
}

internal fun sendMessageAction(viewModel: ChatViewModel): () -> Unit = {
    val text = viewModel.input.value.trim()
    if (text.isNotEmpty() && !viewModel.isSending.value) {
        viewModel.input.value = ""
        // Captured before the user entry and placeholder are added, so the request holds at most
        // 19 earlier entries plus the new message, 20 in all, and never the placeholder.
        val history = viewModel.messages.value
        viewModel.messages.value = history + ChatEntry(role = "user", content = text)
        viewModel.isSending.value = true
        // Placeholder entry that the streamed reply fills in
        viewModel.messages.value = viewModel.messages.value + ChatEntry(role = "assistant", content = "", isStreaming = true)
        // Recent earlier entries followed by the new user message
        val request = history.takeLast(19).map { ChatMessage(it.role, it.content) } + ChatMessage("user", text)
        val reply = Ref.ObjectRef<Any>()
        val handler = ChatReplyHandler(viewModel, reply, text)
        Thread(BackgroundTask(4, request, handler)).start()
    }
}

/*
 * Holds the chat screen's state as flows: the message list, the input text, and the loading and
 * sending flags, plus a fixed list of suggestion prompts. Each private MutableStateFlow is exposed
 * read-only through asStateFlow, so outside code reads state and only this class's setters and
 * updateLastMessage write it. The message list starts with a single assistant greeting, and
 * updateLastMessage edits the newest entry in place instead of appending one.
 */
package app.ai2

import android.os.Handler
import android.os.Looper

import androidx.lifecycle.ViewModel

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ChatViewModel2 : ViewModel() {

    val suggestions: List<String> = listOf(
        "帮我整理爷爷的生平时间轴",
        "把我妈讲的那段往事润色成文字",
        "写一段纪念外婆的话",
        "如何给晚辈写家风寄语？"
    )

    /**
     * The list starts with one greeting entry, so updateLastMessage has something to transform
     * from the start.
     */
    private val _messages = MutableStateFlow(
        listOf(
            ChatEntry(
                role = "assistant",
                content = "你好，我是家族记忆助手「小忆」💛\n把家人的故事讲给我听，我可以帮你整理生平、润色往事、写纪念文字，也能聊聊家风家训。想从哪里开始？",
                refused = false
            )
        )
    )
    val messages: StateFlow<List<ChatEntry>> = _messages.asStateFlow()

    private val _inputText = MutableStateFlow("")
    val inputText: StateFlow<String> = _inputText.asStateFlow()

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()

    private val _sending = MutableStateFlow(false)
    val sending: StateFlow<Boolean> = _sending.asStateFlow()

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Builds a new list from every entry but the last, followed by the transformed last entry, and
     * assigns it so that collectors see a new value. For example, [greeting] with a transform that
     * appends "a" becomes [greeting + "a"]. An empty list is left unchanged and the transform is
     * not called.
     */
    fun updateLastMessage(transform: (ChatEntry) -> ChatEntry) {
        val value = _messages.value
        if (value.isNotEmpty()) {
            val head = value.dropLast(1)
            val last = value.last()
            _messages.value = head + transform(last)
        }
    }

    fun setInputText(value: String) {
        _inputText.value = value
    }

    fun setSending(value: Boolean) {
        _sending.value = value
    }

    fun setLoading(value: Boolean) {
        _loading.value = value
    }

}

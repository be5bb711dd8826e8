/*
 * Receives streamed answer pieces: text deltas, sources with refusal flag, completion, or error.
 */
package com.dorrotix.app.data.ai

/** 一次流式问答的回调。 */
interface StreamCallback {
    fun onDelta(text: String)
    fun onMeta(sources: List<String>, refused: Boolean)
    fun onDone()
    fun onError(message: String)
}

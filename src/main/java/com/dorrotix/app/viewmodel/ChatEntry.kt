package com.dorrotix.app.viewmodel

import com.dorrotix.app.data.action.CardSpec

import java.util.UUID

/**
 * Message in the chat thread. Includes an optional `card` — a structured preview attached
 * to the message. Bot bubbles can still be growing while streaming (`streaming`).
 */
data class ChatEntry(
    /** Identity of the message; a random UUID by default. */
    val id: String = UUID.randomUUID().toString(),
    val role: String, val content: String,
    val refused: Boolean = false,
    val sources: List<String> = emptyList(),
    val error: Boolean = false,
    /** Bot bubble still streaming. */
    val streaming: Boolean = false,
    val card: CardSpec? = null,
)

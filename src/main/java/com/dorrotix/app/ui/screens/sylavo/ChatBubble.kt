package com.dorrotix.app.ui.screens.sylavo

/** 单条对话气泡。 */
internal data class ChatBubble(
    val role: String,
    val text: String,
    var savable: Boolean = false,
)

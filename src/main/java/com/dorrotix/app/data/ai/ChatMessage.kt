package com.dorrotix.app.data.ai

/** 对话角色 + 文本。 */
data class ChatMessage(val role: String, val content: String)

package com.dorrotix.app.ui.screens

/** 进入聊天时携带的预文本；autoSend 表示是否自动发送。 */
data class ChatLaunch(val prompt: String, val autoSend: Boolean = false)

package com.dorrotix.app.data.ai

/** 一条从文本里抽取出来的事件。 */
data class ExtractedEvent(val avatar: String, val title: String, val meta: String)

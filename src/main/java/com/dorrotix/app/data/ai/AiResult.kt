package com.dorrotix.app.data.ai

// AI 文本问答结果
data class AiResult(
    val text: String,
    val sources: List<String>,
    val refused: Boolean,
)

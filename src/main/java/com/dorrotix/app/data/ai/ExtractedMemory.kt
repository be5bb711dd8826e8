/*
 * What AiApi.extractMemories returns: whether the model answered with a readable list, and the
 * memories in it, each a line of text and the kind of note it is stored as in 「我的记忆」.
 */
package com.dorrotix.app.data.ai

/** 一条提取出的记忆：kind 即本人档案笔记的类别（EXPERIENCE 经历 / DATE 重要日子）。 */
data class ExtractedMemory(val content: String, val kind: String)

/** ok = 模型有回答且能解析；memories 为 0~3 条。 */
data class MemoryExtract(val ok: Boolean, val memories: List<ExtractedMemory>)

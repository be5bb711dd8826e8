package com.dorrotix.app.sylavo.visual

/* ══════════════════════════════════════════════════════════
   数据模型
   ══════════════════════════════════════════════════════════ */

internal data class Person(
    val name: String,
    val relation: String,
    val birth: String,
)

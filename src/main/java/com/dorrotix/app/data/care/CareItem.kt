package com.dorrotix.app.data.care

/** 一条关怀项 */
data class CareItem(
    val type: String,      // BIRTHDAY | MEMORIAL | ANNIVERSARY
    val memberId: Long,    // 关联的成员 id（纪念日可能无成员）
    val person: String,    // 成员名
    val title: String,     // 行动项标题
    val body: String,      // 文案/建议
    val daysUntil: Int,    // 距今天数（0=今天）
)

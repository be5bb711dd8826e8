package com.dorrotix.app.data.action

/**
 * 动作规约。
 */
data class ActionSpec(
    /** 稳定 id，如 "health.log" "memory.save"。 */
    val id: String,
    /** 界面名（中文）。 */
    val title: String,
    /** 是否需要用户确认：写入动作 true，读取动作 false。 */
    val needsConfirm: Boolean = true,
    /** 数据留存位置。 */
    val privacy: Privacy = Privacy.LOCAL,
    val description: String = "",
)

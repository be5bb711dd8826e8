/*
 * Maps fixed action ids to their specs, built once; cards resolve their actionId through get.
 */
package com.dorrotix.app.data.action

/** 已注册的 3 个动作，按注册顺序保存。 */
object ActionRegistry {
    const val MEMORY_SAVE = "memory.save"
    const val HEALTH_LOG = "health.log"
    const val HEALTH_TREND = "health.trend"

    /**
     * associateBy keeps list order, so all() yields health.log, health.trend, memory.save; a
     * repeated id would keep only the later spec.
     */
    private val specs: Map<String, ActionSpec> = listOf(
        ActionSpec(
            id = HEALTH_LOG, title = "记录生活数据", needsConfirm = true, privacy = Privacy.LOCAL,
            description = "把口述的日常小事记进家人的生活记录（数据仅存本机）",
        ),
        ActionSpec(
            id = HEALTH_TREND, title = "查看生活记录", needsConfirm = false, privacy = Privacy.LOCAL,
            description = "读取本机生活记录，按时间顺序整理（不做任何判断）",
        ),
        ActionSpec(
            id = MEMORY_SAVE, title = "存入家族大事记", needsConfirm = true, privacy = Privacy.LOCAL,
            description = "把家人往事整理成一条大事记存进家族记忆",
        ),
    ).associateBy { it.id }

    /**
     * Returns null for an unknown or empty id.
     */
    fun get(id: String): ActionSpec? = specs[id]
    fun all(): List<ActionSpec> = specs.values.toList()
}

/*
 * Wraps an intent's slot map and parses values on read, returning null instead of throwing.
 */
package com.dorrotix.app.data.action

/**
 * 槽位值辅助访问。与 Intent.slots: Map<String, String> 配合，空安全取值。
 */
data class Slots(
    val values: Map<String, String> = emptyMap(),
    /** 原话（trim 后），回退到本机保存话术时原样回显。 */
    val raw: String = "",
) {
    /** 复制一份槽位（含原话）。 */
    constructor(slots: Slots) : this(slots.values, slots.raw)

    operator fun get(key: String): String? = values[key]
    fun isEmpty(): Boolean = values.isEmpty()

    /** 称谓（如「妈妈」），即 member 槽位；没有时为空串。 */
    val relation: String get() = str("member").orEmpty()

    /** 点名的成员姓名（name 槽位）；没有时为空串。 */
    val memberName: String get() = str("name").orEmpty()

    /** 没有点名称谓/姓名，而原话说的是自己（我、自己、本人）。 */
    val selfReference: Boolean
        get() = relation.isEmpty() && memberName.isEmpty() && SELF_WORDS.any { raw.contains(it) }

    /**
     * Blank or whitespace-only values read as null.
     */
    fun str(key: String): String? = values[key]?.trim()?.takeIf { it.isNotEmpty() }

    fun int_(key: String): Int? = values[key]?.trim()?.toIntOrNull()
    fun float_(key: String): Float? = values[key]?.trim()?.toFloatOrNull()

    companion object {
        private val SELF_WORDS = listOf("我", "自己", "本人")

        fun of(vararg pairs: Pair<String, String>) = Slots(mapOf(*pairs))
    }
}

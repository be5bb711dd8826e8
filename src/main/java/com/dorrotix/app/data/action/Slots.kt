/*
 * Wraps an intent's slot map and parses values on read, returning null instead of throwing.
 */
package com.dorrotix.app.data.action

/**
 * 槽位值辅助访问。与 Intent.slots: Map<String, String> 配合，空安全取值。
 */
data class Slots(val values: Map<String, String> = emptyMap()) {

    /**
     * Blank or whitespace-only values read as null.
     */
    fun str(key: String): String? = values[key]?.trim()?.takeIf { it.isNotEmpty() }

    fun int_(key: String): Int? = values[key]?.trim()?.toIntOrNull()
    fun float_(key: String): Float? = values[key]?.trim()?.toFloatOrNull()

    companion object {
        fun of(vararg pairs: Pair<String, String>) = Slots(mapOf(*pairs))
    }
}

/*
 * Holds a sync position and an opaque token; construction fails on a negative value.
 */
package com.dorrotix.app.data.sync

/**
 * 同步游标：
 *
 * - [value] : 非负的游标位置
 * - [token] : 不透明令牌；空字符串表示初始状态
 */
data class SyncCursor(
    val value: Long,
    val token: String = "",
) {
    init {
        require(value >= 0) { "游标不能为负：$value" }
    }

    companion object {
        /** 初始游标。 */
        val ZERO = SyncCursor(value = 0L)
    }
}

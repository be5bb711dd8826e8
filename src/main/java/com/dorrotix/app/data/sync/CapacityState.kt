/*
 * Immutable backlog snapshot for the capacity gate. It comes from of(), which judges a usage
 * snapshot, or from unknown(), which stands in when usage can't be read.
 */
package com.dorrotix.app.data.sync

import com.dorrotix.app.data.local.dao.OutboxUsage

/**
 * 容量门告知层的快照。
 *
 * @property level 当前级别。
 * @property unsentCount 未送出的 outbox 行数，即「积压」。
 * @property unsentBytes 未送出载荷体积。
 * @property degraded usage 查询失败时为 true。
 */
data class CapacityState(
    val level: CapacityLevel,
    val unsentCount: Int,
    val unsentBytes: Long,
    val degraded: Boolean = false,
) {
    val shouldWarn: Boolean get() = level != CapacityLevel.OK
    val isHardLimit: Boolean get() = level == CapacityLevel.HARD_LIMIT

    /** 硬门比例（进度条用）：0..1。 */
    val hardRatio: Float
        get() = (unsentCount / 100f).coerceIn(0f, 1f)

    /**
     * Fixed display thresholds matching the count limits in of(). hardRatio follows count only: 45
     * rows gives 0.45 whatever the bytes.
     */
    val softCount: Int get() = 60
    val hardCount: Int get() = 100

    companion object {
        /** usage 查询失败的降级态：级别 OK，标记 degraded。 */
        fun unknown(): CapacityState = CapacityState(CapacityLevel.OK, 0, 0L, true)

        /** 由 outbox usage 快照判定级别——纯函数，好测且无副作用。双阈取更严者。 */
        fun of(usage: OutboxUsage): CapacityState {
            // The hard checks come first, so either limit wins: 30 rows with 25 MiB is HARD_LIMIT,
            // and 70 rows with 1 MiB is SOFT_WARN.
            val level = when {
                // 硬阈：100 条或 20 MiB
                usage.count >= 100 ||
                    usage.bytes >= 20971520L -> CapacityLevel.HARD_LIMIT
                // 软阈：60 条或 10 MiB
                usage.count >= 60 ||
                    usage.bytes >= 10485760L -> CapacityLevel.SOFT_WARN
                else -> CapacityLevel.OK
            }
            return CapacityState(level, usage.count, usage.bytes)
        }
    }
}

package com.dorrotix.app.data.timeline

import com.dorrotix.app.sylavo.timeline.LifeTimelineDao
import com.dorrotix.app.sylavo.timeline.toEntity
import kotlin.coroutines.cancellation.CancellationException

/**
 * 把多源来源记录镜像进统一时间线 [LifeTimelineDao]。
 *
 * 统一入口 [mirror]：来源层在"记录已真实落库"之后调用。
 *
 * 接入语义：
 * - **fail-soft**：返回 [MirrorResult]，除协程取消外绝不向调用方抛。
 * - **幂等**：确定性 id + `insertIgnored` + 显式 existence check；
 *   来源记录重镜像不产生重复。
 * - **零远端 AI**：纯本地确定性映射（[MirrorMapper]）。
 *
 * [clock] 可注入（测试固定时间）；默认系统时钟。
 */
class TimelineMirror(
    private val dao: LifeTimelineDao,
    private val clock: () -> Long = { System.currentTimeMillis() }
) {

    suspend fun mirror(ev: MirrorEvent): MirrorResult {
        val id = runCatching { MirrorMapper.eventId(ev) }.getOrDefault("")
        return runCatching {
            val event = MirrorMapper.toEvent(ev, clock())
            when {
                // 显式 existence check：重镜像返回 Skipped，而不是交给 IGNORE 冲突静默丢弃。
                dao.findById(event.id) != null -> MirrorResult.Skipped(event.id)
                // insertIgnored 返回行 id，-1 表示这次写入被 IGNORE 丢弃。
                dao.insertIgnored(listOf(event.toEntity())).firstOrNull() == -1L ->
                    MirrorResult.Skipped(event.id)
                else -> MirrorResult.Inserted(event.id)
            }
        }.getOrElse { e ->
            if (e is CancellationException) throw e
            // 镜像失败不影响来源记录；返回 Failed 供调试观测。
            MirrorResult.Failed(id, e.message ?: e.javaClass.simpleName)
        }
    }
}

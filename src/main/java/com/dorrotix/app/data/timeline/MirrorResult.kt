package com.dorrotix.app.data.timeline

/**
 * [TimelineMirror.mirror] 的一次单条投递结果。失败/跳过不致命、不向调用方抛异常。
 */
sealed interface MirrorResult {
    /** 这条来源事件的时间线 id（确定性，[MirrorMapper.eventId]）。 */
    val eventId: String

    /** 已幂等写入时间线。 */
    data class Inserted(override val eventId: String) : MirrorResult

    /** 该来源事件已镜像过（重复调用），未重复写入。 */
    data class Skipped(override val eventId: String) : MirrorResult

    /** 映射或写入阶段出错；不影响来源记录本身。 */
    data class Failed(override val eventId: String, val reason: String) : MirrorResult
}

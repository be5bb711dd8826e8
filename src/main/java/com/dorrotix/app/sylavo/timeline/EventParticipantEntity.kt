package com.dorrotix.app.sylavo.timeline

/**
 * 参与者与角色。一个事件可有多个参与者。
 */
data class EventParticipantEntity(
    val eventId: String,
    val memberId: Long,
    val role: String = "",               // 空 = 未指定
)

package com.dorrotix.app.sylavo.timeline

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index

/**
 * 参与者与角色。一个事件可有多个参与者。
 */
@Entity(
    tableName = "event_participants",
    primaryKeys = ["event_id", "member_id"],
    indices = [Index("member_id")],
)
data class EventParticipantEntity(
    @ColumnInfo(name = "event_id") val eventId: String,
    @ColumnInfo(name = "member_id") val memberId: Long,
    val role: String = "",               // 空 = 未指定
)

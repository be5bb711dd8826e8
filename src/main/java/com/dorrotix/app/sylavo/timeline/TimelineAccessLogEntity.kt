/*
 * Audit log entity with one row per action on a timeline event. Its rows are deleted by cascade
 * along with their event. REVOKE rows here are what hide events from MemberGraphDao's shared-event
 * queries.
 */
package com.dorrotix.app.sylavo.timeline

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * 时间轴审计日志：事件 ID、操作角色、动作与时间。
 */
@Entity(
    tableName = "timeline_access_log",
    foreignKeys = [ForeignKey(
        entity = LifeTimelineEventEntity::class,
        parentColumns = ["id"],
        childColumns = ["event_id"],
        onDelete = ForeignKey.CASCADE,
    )],
    indices = [Index("event_id"), Index("actor_role")],
)
/**
 * An id of 0 lets Room generate the key. action holds one of the TimelineAction strings.
 */
data class TimelineAccessLogEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    @ColumnInfo(name = "event_id") val eventId: String,
    @ColumnInfo(name = "actor_role") val actorRole: String,
    val action: String,                                       // TimelineAction
    val at: Long,
)

/*
 * The domain form of one life-timeline event, written from its mappers (LifeTimelineEventEntityKt:
 * toEntity/toDomain) and OutboxJson: the entity's fields with category, source, verification and
 * visibility as enums.
 */
package com.dorrotix.app.sylavo.timeline

/** 人生时间轴上的一条事件（领域对象）。 */
data class TimelineEvent(
    val id: String,
    val personId: Long,
    val occurredAt: Long,
    val category: TimelineCategory,
    val title: String,
    val summary: String,
    val sourceType: TimelineSourceType,
    val sourceRecordId: String,
    val originalText: String,
    val aiGenerated: Boolean,
    val verification: TimelineVerification,
    val visibility: TimelineVisibility,
    val visibleRoles: String,
    val createdAt: Long,
    val updatedAt: Long,
)

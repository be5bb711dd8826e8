/*
 * One event on a person's life timeline, as the app uses it; LifeTimelineEventEntity is its Room
 * row (toEntity/toDomain). Events taken from older local records get a stable id from legacyId, so
 * importing the same record twice finds the same id.
 */
package com.dorrotix.app.sylavo.timeline

data class TimelineEvent(
    val id: String,
    val personId: Long,
    val occurredAt: Long,
    val category: TimelineCategory,
    val title: String,
    val summary: String = "",
    val sourceType: TimelineSourceType,
    val sourceRecordId: String = "",
    val originalText: String = "",
    val aiGenerated: Boolean = false,
    val verification: TimelineVerification = TimelineVerification.UNREVIEWED,
    val visibility: TimelineVisibility = TimelineVisibility.PRIVATE,
    val visibleRoles: String = "",
    val createdAt: Long = occurredAt,
    val updatedAt: Long = createdAt,
) {
    companion object {
        /** Id of an event made from an older record: its source type and that record's key. */
        fun legacyId(sourceType: TimelineSourceType, recordKey: String): String = "legacy:${sourceType.name}:$recordKey"
    }
}

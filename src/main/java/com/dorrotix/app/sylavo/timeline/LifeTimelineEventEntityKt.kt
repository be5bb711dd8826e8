/*
 * Converts between the domain TimelineEvent and its Room entity, field by field, with enums
 * carried as their name strings.
 */
package com.dorrotix.app.sylavo.timeline

// ── Mappers ──────────────────────────────────────────────────
fun TimelineEvent.toEntity() = LifeTimelineEventEntity(
    id = id, personId = personId, occurredAt = occurredAt, category = category.name,
    title = title, summary = summary, sourceType = sourceType.name,
    sourceRecordId = sourceRecordId, originalText = originalText,
    aiGenerated = aiGenerated, verification = verification.name,
    visibility = visibility.name, visibleRoles = visibleRoles,
    createdAt = createdAt, updatedAt = updatedAt,
)

/**
 * A stored name with no matching constant falls back to a default instead of throwing. For
 * example, a category string that no longer exists becomes OTHER, an unknown source becomes
 * IMPORTED, an unknown verification becomes UNREVIEWED, and an unknown visibility becomes PRIVATE.
 */
fun LifeTimelineEventEntity.toDomain() = TimelineEvent(
    id = id, personId = personId, occurredAt = occurredAt,
    category = TimelineCategory.entries.find { it.name == category } ?: TimelineCategory.OTHER,
    title = title, summary = summary,
    sourceType = TimelineSourceType.entries.find { it.name == sourceType } ?: TimelineSourceType.IMPORTED,
    sourceRecordId = sourceRecordId, originalText = originalText, aiGenerated = aiGenerated,
    verification = TimelineVerification.entries.find { it.name == verification } ?: TimelineVerification.UNREVIEWED,
    visibility = TimelineVisibility.entries.find { it.name == visibility } ?: TimelineVisibility.PRIVATE,
    visibleRoles = visibleRoles, createdAt = createdAt, updatedAt = updatedAt,
)

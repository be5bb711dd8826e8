/*
 * Room table that holds one row per timeline event, keyed by a string id. Category, source type,
 * verification and visibility are stored as enum name strings.
 */
package com.dorrotix.app.sylavo.timeline

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * These indices cover the columns the DAO filters, sorts or groups by, such as personId and
 * occurredAt.
 */
@Entity(
    tableName = "life_timeline_events",
    indices = [
        Index("personId", "occurredAt"),
        Index("sourceType", "sourceRecordId"),
    ],
)
data class LifeTimelineEventEntity(
    @PrimaryKey val id: String,
    val personId: Long,
    val occurredAt: Long,
    val category: String,
    val title: String,
    val summary: String,
    val sourceType: String,
    val sourceRecordId: String,
    val originalText: String,
    val aiGenerated: Boolean,
    val verification: String,
    val visibility: String,
    val visibleRoles: String,
    val createdAt: Long,
    val updatedAt: Long,
)

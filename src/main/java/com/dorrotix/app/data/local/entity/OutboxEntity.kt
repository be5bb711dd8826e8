/*
 * Room row for one queued outbound payload, tracked by status and retry fields.
 */
package com.dorrotix.app.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The (status, nextRetryAt) index serves lookups by status over retry time; a repeated clientId
 * conflicts on insert.
 */
@Entity(
    tableName = "outbox",
    indices = [
        Index(value = ["familyId"]),
        Index(value = ["status"]),
        Index(value = ["status", "nextRetryAt"]),
        Index(value = ["clientId"], unique = true)
    ]
)
data class OutboxEntity(
    @PrimaryKey val id: String,
    val clientId: String,
    val familyId: String = "",
    val payload: String,
    val status: String = OutboxStatus.PENDING,
    val retryCount: Int = 0,
    val nextRetryAt: Long = 0L,
    val lastError: String = "",
    val createdAt: Long = 0L,
    val updatedAt: Long = 0L
)

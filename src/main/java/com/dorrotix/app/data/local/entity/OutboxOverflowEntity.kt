/*
 * Room row for a payload moved out of the outbox, keeping its columns plus when and why.
 */
package com.dorrotix.app.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Unlike outbox, clientId is not unique here, so one clientId may appear in several rows.
 */
@Entity(
    tableName = "outbox_overflow",
    indices = [
        Index(value = ["familyId"]),
        Index(value = ["status"]),
        Index(value = ["overflowedAt"]),
    ]
)
data class OutboxOverflowEntity(
    @PrimaryKey val id: String,
    val clientId: String,
    val familyId: String = "",
    val payload: String,
    val status: String = OutboxStatus.OVERFLOW,
    val retryCount: Int = 0,
    val nextRetryAt: Long = 0L,
    val lastError: String = "",
    val createdAt: Long = 0L,
    val updatedAt: Long = 0L,
    val overflowedAt: Long = 0L,
    val reason: String = "",
)

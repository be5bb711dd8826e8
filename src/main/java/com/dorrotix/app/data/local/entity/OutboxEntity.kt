/*
 * Room row for one queued outbound payload, tracked by status and retry fields.
 */
package com.dorrotix.app.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Columns are snake_case as MIGRATION_7_8 made them. The (status, next_retry_at) index serves lookups by status over retry time; a repeated clientId
 * conflicts on insert.
 */
@Entity(
    tableName = "outbox",
    indices = [
        Index(value = ["status", "next_retry_at"]),
        Index(value = ["client_id"], unique = true)
    ]
)
data class OutboxEntity(
    @PrimaryKey val id: String,
    @ColumnInfo(name = "client_id") val clientId: String,
    @ColumnInfo(name = "family_id") val familyId: String = "",
    @ColumnInfo(name = "payload") val jobJson: String,
    val status: String = OutboxStatus.PENDING,
    @ColumnInfo(name = "retry_count") val retryCount: Int = 0,
    @ColumnInfo(name = "next_retry_at") val nextRetryAt: Long = 0L,
    @ColumnInfo(name = "last_error") val lastError: String = "",
    @ColumnInfo(name = "created_at") val createdAt: Long = 0L,
    @ColumnInfo(name = "updated_at") val updatedAt: Long = 0L
)

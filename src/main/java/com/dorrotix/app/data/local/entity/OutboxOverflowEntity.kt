/*
 * Room row for a payload moved out of the outbox, keeping its columns plus when and why.
 */
package com.dorrotix.app.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * As MIGRATION_8_9 made it, clientId is unique here too, independently of the outbox table.
 */
@Entity(
    tableName = "outbox_overflow",
    indices = [
        Index(value = ["client_id"], unique = true),
        Index(value = ["overflowed_at"]),
    ]
)
data class OutboxOverflowEntity(
    @PrimaryKey val id: String,
    @ColumnInfo(name = "client_id") val clientId: String,
    @ColumnInfo(name = "family_id") val familyId: String = "",
    @ColumnInfo(name = "payload") val jobJson: String,
    val status: String = OutboxStatus.OVERFLOW,
    @ColumnInfo(name = "retry_count") val retryCount: Int = 0,
    @ColumnInfo(name = "next_retry_at") val nextRetryAt: Long = 0L,
    @ColumnInfo(name = "last_error") val lastError: String = "",
    @ColumnInfo(name = "created_at") val createdAt: Long = 0L,
    @ColumnInfo(name = "updated_at") val updatedAt: Long = 0L,
    @ColumnInfo(name = "overflowed_at") val parkedAt: Long = 0L,
    val reason: String = "",
)

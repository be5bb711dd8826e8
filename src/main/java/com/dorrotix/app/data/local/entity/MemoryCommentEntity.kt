/*
 * Room row for one comment, grouped by eventId through an index.
 */
package com.dorrotix.app.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/** A comment on a memory. */
@Entity(
    tableName = "memory_comments",
    indices = [Index("eventId")],
)
/**
 * An id of 0 lets Room assign a key; createdAt is set when the object is built.
 */
data class MemoryCommentEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val eventId: String,
    val authorName: String,
    val text: String,
    val createdAt: Long = System.currentTimeMillis(),
)

/*
 * Room row for one event with avatar, title and meta text; timestamp defaults to construction time
 * in milliseconds.
 */
package com.dorrotix.app.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "family_events")
data class EventEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val avatar: String,
    val title: String,
    val meta: String,
    val timestamp: Long = System.currentTimeMillis(),
)

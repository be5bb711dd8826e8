/*
 * Room row for one note in a member's archive (person_notes, made by MIGRATION_12_13): what kind of
 * note it is, its title and text, who told it, the date it is about and an optional media file.
 */
package com.dorrotix.app.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "person_notes", indices = [Index("memberId")])
data class PersonNoteEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val memberId: Long,
    val kind: String = "EXPERIENCE",
    val title: String = "",
    val content: String = "",
    val source: String = "RELATIVE",
    val eventDate: String = "",
    val mediaPath: String = "",
    val createdAt: Long = System.currentTimeMillis(),
)

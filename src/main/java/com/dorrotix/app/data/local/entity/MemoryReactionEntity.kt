/*
 * Room row for one reaction on a memory, plus the fixed set of reaction kinds and how each is
 * shown.
 */
package com.dorrotix.app.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/** A reaction (emoji) left on a memory. */
@Entity(
    tableName = "memory_reactions",
    indices = [Index(value = ["eventId", "emoji", "authorName"], unique = true)],
)
data class MemoryReactionEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val eventId: String,
    val emoji: String,
    val authorName: String,
    val createdAt: Long = System.currentTimeMillis(),
) {
    /**
     * The emoji column holds one of these kind names, not the displayed character; glyph and label
     * map a kind to its display.
     */
    companion object {
        const val LOVE = "LOVE"
        const val GOOD = "GOOD"
        const val SMILE = "SMILE"
        const val TOUCHED = "TOUCHED"
        const val MISS = "MISS"

        /** All supported reaction kinds. */
        val ALL = listOf(LOVE, GOOD, SMILE, TOUCHED, MISS)

        /**
         * Unknown kinds fall back to a dot, so unrecognized values still render.
         */
        fun glyph(emoji: String): String = when (emoji) {
            LOVE -> "❤️"
            GOOD -> "👍"
            SMILE -> "😊"
            TOUCHED -> "🥹"
            MISS -> "🕯️"
            else -> "·"
        }

        /**
         * Unknown kinds get an empty label.
         */
        fun label(emoji: String): String = when (emoji) {
            LOVE -> "想你了"
            GOOD -> "真好"
            SMILE -> "笑了"
            TOUCHED -> "感动"
            MISS -> "想念"
            else -> ""
        }
    }
}

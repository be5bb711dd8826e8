/*
 * Models events a person logs about themself as a closed set of four immutable data classes that
 * share one contract: owner id, timestamp and record id. Each subtype fixes its own source type
 * instead of taking it as an argument. Because the interface is sealed, a `when` over it can cover
 * Text, Voice, Photo and Metric without an else branch.
 */
package com.dorrotix.app.data.timeline

import com.dorrotix.app.sylavo.timeline.TimelineCategory
import com.dorrotix.app.sylavo.timeline.TimelineSourceType
import com.dorrotix.app.sylavo.timeline.TimelineVisibility

/**
 * Event a person logs directly about themself (mirror mode).
 *
 * Every entity is keyed on a `recordId` + `personId` (self) + `occurredAt`.
 *
 * `visibility` defaults to PRIVATE and `visibleRoles` to empty.
 */
sealed interface MirrorEvent {
    val personId: Long
    val occurredAt: Long
    val recordId: String
    /**
     * Subtypes override this with a getter that returns a constant, so it is not stored and never
     * appears in equals, hashCode, copy or toString.
     */
    val sourceType: TimelineSourceType
    /** Visibility for the resulting timeline entry — defaults to PRIVATE. */
    val visibility: TimelineVisibility get() = TimelineVisibility.PRIVATE
    /**
     * Every subtype redeclares visibility and visibleRoles as constructor parameters with matching
     * defaults, so these interface getters apply only to an implementation that does not override
     * them.
     */
    val visibleRoles: String get() = ""

    data class Text(
        override val personId: Long,
        override val occurredAt: Long,
        override val recordId: String,
        val text: String,
        val title: String = "",
        val category: TimelineCategory = TimelineCategory.LIFE_EVENT,
        override val visibility: TimelineVisibility = TimelineVisibility.PRIVATE,
        override val visibleRoles: String = "",
    ) : MirrorEvent {
        override val sourceType: TimelineSourceType get() = TimelineSourceType.USER_TEXT
    }

    data class Voice(
        override val personId: Long,
        override val occurredAt: Long,
        override val recordId: String,
        val transcript: String = "",
        val durationMs: Long = 0L,
        override val visibility: TimelineVisibility = TimelineVisibility.PRIVATE,
        override val visibleRoles: String = "",
    ) : MirrorEvent {
        override val sourceType: TimelineSourceType get() = TimelineSourceType.USER_VOICE
    }

    data class Photo(
        override val personId: Long,
        override val occurredAt: Long,
        override val recordId: String,
        val caption: String = "",
        override val visibility: TimelineVisibility = TimelineVisibility.PRIVATE,
        override val visibleRoles: String = "",
    ) : MirrorEvent {
        override val sourceType: TimelineSourceType get() = TimelineSourceType.USER_PHOTO
    }

    /**
     * The value and unit are both kept as text, so a 72.5 kg reading becomes value "72.5" and unit
     * "kg", and nothing here parses the number.
     */
    data class Metric(
        override val personId: Long,
        override val occurredAt: Long,
        override val recordId: String,
        val name: String,
        val value: String,
        val unit: String = "",
        override val visibility: TimelineVisibility = TimelineVisibility.PRIVATE,
        override val visibleRoles: String = "",
    ) : MirrorEvent {
        override val sourceType: TimelineSourceType get() = TimelineSourceType.USER_METRIC
    }
}

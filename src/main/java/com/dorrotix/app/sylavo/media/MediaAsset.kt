/*
 * An immutable record of one media item tied to a person. Year and month are body getters, so they
 * stay out of equals, hashCode and copy.
 */
package com.dorrotix.app.sylavo.media

data class MediaAsset(
    val id: String,
    val uri: String,
    val kind: MediaKind,
    val occurredAt: Long,
    val title: String,
    val summary: String,
    val personId: Long,
    val personName: String,
) {
    // year/month are derived from occurredAt
    val year: Int get() = yearOf(occurredAt)
    val month: Int get() = monthOf(occurredAt)
}

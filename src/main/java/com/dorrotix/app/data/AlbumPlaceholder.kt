/*
 * Pairs an emoji with a color, stored as a Long, for an album placeholder.
 */
package com.dorrotix.app.data

data class AlbumPlaceholder(
    val emoji: String,
    val color: Long
)

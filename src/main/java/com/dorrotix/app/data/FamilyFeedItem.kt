/*
 * Holds one feed entry: avatar text with a Long background color, a title and a meta line.
 */
package com.dorrotix.app.data

data class FamilyFeedItem(
    val avatar: String,
    val avatarBg: Long,
    val title: String,
    val meta: String
)

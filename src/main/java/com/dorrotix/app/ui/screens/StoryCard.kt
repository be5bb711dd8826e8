/*
 * Holds one story card's display text; media defaults to MediaKind.NONE and the later text fields
 * default to empty.
 */
package com.dorrotix.app.ui.screens

internal data class StoryCard(
    val emoji: String,
    val time: String,
    val tag: String,
    val title: String,
    val body: String,
    val media: MediaKind = MediaKind.NONE,
    val duration: String = "",
    val caption: String = "",
    val action: String = "",
    val prompt: String = ""
)

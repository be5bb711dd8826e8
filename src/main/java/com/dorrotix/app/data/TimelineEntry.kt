package com.dorrotix.app.data

/** A single entry in a timeline. */
data class TimelineEntry(
    val date: String,
    val title: String,
    val desc: String,
    val dotColor: Long,
)

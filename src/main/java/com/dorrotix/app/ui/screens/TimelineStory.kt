package com.dorrotix.app.ui.screens

/**
 * 带排序键的时间线条目。
 */
internal data class TimelineStory(val card: StoryCard, val sortKey: Long)

/*
 * Formats epoch-millisecond timestamps in the JVM default time zone with the CHINA locale.
 * groupByMonth uses these helpers to bucket assets into MediaMonthGroup values, with the newest
 * assets first.
 */
package com.dorrotix.app.sylavo.media

fun yearOf(t: Long) =
    java.text.SimpleDateFormat("yyyy", java.util.Locale.CHINA).format(java.util.Date(t)).toInt()

fun monthOf(t: Long) =
    java.text.SimpleDateFormat("M", java.util.Locale.CHINA).format(java.util.Date(t)).toInt()

/**
 * The zero-padded MM keeps these keys in chronological order under string comparison, and
 * groupByMonth's final sort relies on that.
 */
fun monthKey(t: Long) =
    java.text.SimpleDateFormat("yyyy-MM", java.util.Locale.CHINA).format(java.util.Date(t))

fun monthLabel(y: Int, m: Int) = "${y}年${m}月"

/** 如 "1月14日"。 */
fun dayLabel(t: Long) =
    java.text.SimpleDateFormat("M月d日", java.util.Locale.CHINA).format(java.util.Date(t))

/** 全列表按月分组（时间由新到旧，月内既定顺序）。 */
fun List<MediaAsset>.groupByMonth(): List<MediaMonthGroup> =
    sortedByDescending { it.occurredAt }
        // groupBy 保持首次出现的顺序（即时间由新到旧）
        .groupBy { monthKey(it.occurredAt) }
        .map { (key, items) -> MediaMonthGroup(key, monthLabel(items.first().year, items.first().month), items.first().year, items.first().month, items) }
        .sortedByDescending { it.key }

/*
 * Builds the timeline's display indexes. typeOf assigns each event a TType, and the ms helpers
 * split timestamps into calendar parts through shared formatters. buildDayGroups, filterEvents and
 * yearMonths use those parts to group events by day, filter them and list year–months, so all
 * three agree on day boundaries in the JVM default time zone.
 */
package com.dorrotix.app.sylavo.timelineui

import com.dorrotix.app.sylavo.timeline.TimelineCategory
import com.dorrotix.app.sylavo.timeline.TimelineEvent
import com.dorrotix.app.sylavo.timeline.TimelineSourceType
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * These are numeric patterns, so the Locale only fixes how digits print, and the results are
 * parsed back with toInt.
 */
private val yFmt = SimpleDateFormat("yyyy", Locale.CHINA)
private val mFmt = SimpleDateFormat("M", Locale.CHINA)
private val dFmt = SimpleDateFormat("d", Locale.CHINA)
private val dayKeyFmt = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

/**
 * Checks run top to bottom and the first match wins, so an event with a USER_PHOTO source and a
 * DIET category becomes PHOTO.
 */
fun typeOf(e: TimelineEvent): TType = when {
    e.sourceType == TimelineSourceType.USER_VOICE || e.category == TimelineCategory.VOICE_NOTE -> TType.VOICE
    e.sourceType == TimelineSourceType.USER_PHOTO || e.category == TimelineCategory.PHOTO_MEMORY -> TType.PHOTO
    e.category == TimelineCategory.HEALTH_OBSERVATION || e.sourceType == TimelineSourceType.USER_METRIC -> TType.HEALTH
    e.category == TimelineCategory.MEDICINE -> TType.MEDICINE
    e.category == TimelineCategory.DIET -> TType.DIET
    e.category == TimelineCategory.DAILY_CHECK_IN -> TType.CHECKIN
    e.category == TimelineCategory.FAMILY_EVENT -> TType.FAMILY
    e.sourceType == TimelineSourceType.USER_TEXT -> TType.TEXT
    else -> TType.LIFE
}

fun yearOfMs(t: Long): Int = yFmt.format(Date(t)).toInt()
fun monthOfMs(t: Long): Int = mFmt.format(Date(t)).toInt()
fun dayOfMs(t: Long): Int = dFmt.format(Date(t)).toInt()
fun dayKeyOf(t: Long): String = dayKeyFmt.format(Date(t))

/** 把事件按天分组、组内新→旧；并统计无时间数。 */
fun buildDayGroups(events: List<TimelineEvent>): Pair<List<DayGroup>, Int> {
    val withTime = events.filter { it.occurredAt > 0 }
    // Events with occurredAt of zero or below are not grouped, only counted here.
    val undated = events.size - withTime.size
    val sorted = withTime.sortedByDescending { it.occurredAt }
    // The input is already newest-first, so each day's list keeps that order and its first item
    // supplies the date parts.
    val groups = sorted.groupBy { dayKeyOf(it.occurredAt) }
        .map { (key, list) ->
            DayGroup(
                dayKey = key,
                year = yearOfMs(list.first().occurredAt),
                month = monthOfMs(list.first().occurredAt),
                day = dayOfMs(list.first().occurredAt),
                items = list
            )
        }
        .sortedByDescending { it.dayKey }
    // A yyyy-MM-dd key sorts as text the same way it sorts by date, so the descending sort puts
    // the newest day first.
    return groups to undated
}

/** 按 人 / 类型 / 搜索 / 年月 过滤。 */
fun filterEvents(
    events: List<TimelineEvent>,
    personId: Long?,
    type: TType,
    query: String,
    year: Int? = null,
    month: Int? = null
): List<TimelineEvent> = events.filter { e ->
    if (personId != null && e.personId != personId) return@filter false
    if (type != TType.ALL && typeOf(e) != type) return@filter false
    // Undated events are not dropped here, so an occurredAt of zero is compared like any other
    // instant.
    if (year != null && yearOfMs(e.occurredAt) != year) return@filter false
    if (month != null && monthOfMs(e.occurredAt) != month) return@filter false
    if (query.isNotBlank()) {
        val q = e.title.contains(query, ignoreCase = true) ||
            e.summary.contains(query, ignoreCase = true) ||
            e.originalText.contains(query, ignoreCase = true)
        if (!q) return@filter false
    }
    true
}

/** 哪些 年→月 有内容，年降序、月升序。 */
fun yearMonths(events: List<TimelineEvent>): Map<Int, List<Int>> {
    val map = sortedMapOf<Int, MutableList<Int>>(compareByDescending { it })
    events.filter { it.occurredAt > 0 }.forEach { e ->
        map.getOrPut(yearOfMs(e.occurredAt)) { mutableListOf() }.add(monthOfMs(e.occurredAt))
    }
    // Duplicate months are removed here, and the map is re-sorted because mapValues drops the
    // descending comparator.
    return map.mapValues { (_, ms) -> ms.distinct().sorted() }
        .toSortedMap(compareByDescending { it })
}

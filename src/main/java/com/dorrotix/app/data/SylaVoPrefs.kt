/*
 * Keeps timeline preferences in the private "sylavo_prefs" SharedPreferences file: a default
 * visibility saved as its enum name, and a string set of care-reminder keys already marked read.
 * Care keys end with today's date as yyyyMMdd. A reminder marked read on one day therefore
 * produces a different, unread key on the next day. All writes use apply(), so they are queued
 * rather than written before the call returns.
 */
package com.dorrotix.app.data

import android.content.Context
import com.dorrotix.app.sylavo.timeline.TimelineVisibility
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** 人生时间轴 / 亲人层 相关偏好 */
object SylaVoPrefs {
    private const val FILE = "sylavo_prefs"
    private const val KEY_VIS = "default_visibility"

    fun defaultVisibility(context: Context): TimelineVisibility {
        val s = context.getSharedPreferences(FILE, Context.MODE_PRIVATE)
            .getString(KEY_VIS, null)
        // An absent key, or a stored name that no longer matches any enum entry, falls back to
        // PRIVATE.
        return TimelineVisibility.entries.find { it.name == s } ?: TimelineVisibility.PRIVATE
    }

    fun setDefaultVisibility(context: Context, value: TimelineVisibility) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit()
            .putString(KEY_VIS, value.name).apply()
    }

    /** 一条照护提醒的按日唯一键 */
    fun careKey(type: String, memberId: Long, daysUntil: Int): String =
        "$type:$memberId:$daysUntil:" +
            SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(Date())

    /** 已读的照护提醒键集合 */
    fun careReadKeys(context: Context): Set<String> =
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getStringSet("care_read", emptySet()) ?: emptySet()

    fun markCareRead(context: Context, key: String) {
        val sp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE)
        // The stored set is copied into a new mutable set before adding, because the instance
        // returned by getStringSet must not be modified in place.
        val set = sp.getStringSet("care_read", emptySet())?.toMutableSet() ?: mutableSetOf()
        // Re-marking a key that is already present leaves the set unchanged.
        set.add(key)
        sp.edit().putStringSet("care_read", set).apply()
    }
}

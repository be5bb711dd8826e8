/*
 * Models a to-do note keyed by due day; companion helpers build today's and tomorrow's yyyy-MM-dd
 * keys to match against dueKey.
 */
package com.dorrotix.app.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 便签。dueKey 为 yyyy-MM-dd 格式的日期键。
 */
@Entity(tableName = "memos", indices = [Index("dueKey")])
data class MemoEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    var text: String,          // 待办明细
    val dueKey: String = "",   // yyyy-MM-dd
    val done: Boolean = false,
    val createdAt: Long = System.currentTimeMillis(),
) {
    companion object {
        fun todayKey(): String =
            SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                .format(Date())
        /**
         * Calendar adds one day, rolling over month and year ends, in the default time zone.
         */
        fun tomorrowKey(): String {
            val c = Calendar.getInstance(); c.add(Calendar.DAY_OF_YEAR, 1)
            return SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.time)
        }
    }
}

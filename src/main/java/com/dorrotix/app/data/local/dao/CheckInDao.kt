/*
 * Reads and writes per-member, per-date check-in rows. The suspend reads return once, and the Flow
 * variants re-emit whenever checkins changes. date is compared as a string, so ordering and
 * equality depend on the format callers store.
 */
package com.dorrotix.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.dorrotix.app.data.local.entity.CheckInEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface CheckInDao {
    /**
     * There is no LIMIT. If two rows share the member and date, Room returns the first row the
     * cursor yields.
     */
    @Query("SELECT * FROM check_ins WHERE memberId = :memberId AND dateKey = :date")
    suspend fun getToday(memberId: Long, date: String): CheckInEntity?

    @Query("SELECT * FROM check_ins WHERE memberId = :memberId AND dateKey = :date")
    fun getTodayFlow(memberId: Long, date: String): Flow<CheckInEntity?>

    /**
     * REPLACE removes the row whose primary or unique key collides and inserts the new one. With
     * no collision, it adds a row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(checkIn: CheckInEntity)

    /**
     * LIMIT 7 keeps the seven newest rows, not seven calendar days. If days are missing, older
     * dates fill the list.
     */
    @Query("SELECT * FROM check_ins WHERE memberId = :memberId ORDER BY dateKey DESC LIMIT 7")
    fun getRecentWeek(memberId: Long): Flow<List<CheckInEntity>>

    // 一次读全表。
    @Query("SELECT * FROM check_ins")
    suspend fun getAllOnce(): List<CheckInEntity>
}

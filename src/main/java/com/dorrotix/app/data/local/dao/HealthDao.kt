/*
 * Reads and writes daily health rows per member. It offers single-day lookups, recent windows,
 * averages since a date string, and a latest-row-per-member query. Date filters compare strings,
 * so they rely on a format that sorts in calendar order.
 */
package com.dorrotix.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.dorrotix.app.data.local.entity.HealthEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface HealthDao {
    @Query("SELECT * FROM health_records WHERE memberId = :memberId AND dateKey = :date")
    suspend fun getToday(memberId: Long, date: String): HealthEntity?

    @Query("SELECT * FROM health_records WHERE memberId = :memberId AND dateKey = :date")
    fun getTodayFlow(memberId: Long, date: String): Flow<HealthEntity?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(health: HealthEntity)

    /**
     * LIMIT 30 returns the newest thirty rows, not thirty calendar days.
     */
    @Query("SELECT * FROM health_records WHERE memberId = :memberId ORDER BY dateKey DESC LIMIT 30")
    fun getRecentMonth(memberId: Long): Flow<List<HealthEntity>>

    /**
     * AVG skips NULL values and returns NULL, mapped to null, when no rows match. For example,
     * steps of 4000 and 6000 give 5000.0.
     */
    @Query("SELECT AVG(steps) FROM health_records WHERE memberId = :memberId AND dateKey >= :since")
    suspend fun getAvgSteps(memberId: Long, since: String): Double?

    @Query("SELECT AVG(sleepHours) FROM health_records WHERE memberId = :memberId AND dateKey >= :since")
    suspend fun getAvgSleep(memberId: Long, since: String): Double?

    @Query("SELECT AVG(heartRate) FROM health_records WHERE memberId = :memberId AND dateKey >= :since")
    suspend fun getAvgHeartRate(memberId: Long, since: String): Double?

    // 一次读全表。
    @Query("SELECT * FROM health_records")
    suspend fun getAllOnce(): List<HealthEntity>

    /** 某成员自 [since] 起的原始行。 */
    @Query("SELECT * FROM health_records WHERE memberId = :memberId AND dateKey >= :since")
    suspend fun getSinceOnce(memberId: Long, since: String): List<HealthEntity>

    /** 每成员最新一条（SQLite bare-column MAX 取同行的列）。 */
    @Query(
        "SELECT *, MAX(dateKey) FROM health_records GROUP BY memberId",
    )
    /**
     * With bare-column MAX, SQLite fills the other columns from one row holding the maximum date.
     * The extra MAX(dateKey) result column has no entity field, so Room ignores it.
     */
    suspend fun getLatestPerMember(): List<HealthEntity>
}

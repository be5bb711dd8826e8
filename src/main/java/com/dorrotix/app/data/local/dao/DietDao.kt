/*
 * Stores one diet record per member and date through Room, with one-shot and observable reads of
 * the same query. DESC order and the >= window both rely on date strings sorting in calendar
 * order.
 */
package com.dorrotix.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.dorrotix.app.data.local.entity.DietEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface DietDao {
    /**
     * LIMIT 1 returns a single row even when several match.
     */
    @Query("SELECT * FROM diet_records WHERE memberId = :memberId AND dateKey = :date LIMIT 1")
    suspend fun getToday(memberId: Long, date: String): DietEntity?

    @Query("SELECT * FROM diet_records WHERE memberId = :memberId AND dateKey = :date LIMIT 1")
    fun getTodayFlow(memberId: Long, date: String): Flow<DietEntity?>

    /**
     * REPLACE overwrites only on a primary-key or unique-key collision. Otherwise the call inserts
     * a new row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(diet: DietEntity)

    /**
     * since is inclusive: a row dated exactly since is included.
     */
    @Query("SELECT * FROM diet_records WHERE memberId = :memberId AND dateKey >= :since ORDER BY dateKey DESC")
    fun getRecent(memberId: Long, since: String): Flow<List<DietEntity>>

    // 一次读全表。
    @Query("SELECT * FROM diet_records")
    suspend fun getAllOnce(): List<DietEntity>
}

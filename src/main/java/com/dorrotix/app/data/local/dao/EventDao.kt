/*
 * Keeps the events table, observed newest date first. Rows are removed by entity, by id, or all at
 * once.
 */
package com.dorrotix.app.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.dorrotix.app.data.local.entity.EventEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface EventDao {
    @Query("SELECT * FROM family_events ORDER BY timestamp DESC")
    fun getAll(): Flow<List<EventEntity>>

    /**
     * Returns the SQLite rowid of the written row. REPLACE deletes any row with the same key
     * before inserting.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(event: EventEntity): Long

    @Delete
    suspend fun delete(event: EventEntity)

    @Query("DELETE FROM family_events WHERE id = :id")
    suspend fun deleteById(id: Long)

    /**
     * Removes every event row and leaves other tables untouched.
     */
    @Query("DELETE FROM family_events")
    suspend fun clearAll()

    // 一次读全表。
    @Query("SELECT * FROM family_events")
    suspend fun getAllOnce(): List<EventEntity>
}

/*
 * Handles a member's health-condition entries: observe emits the full list including archived
 * rows, and edits go through insert, update, archive or delete. archive only flips a flag, so the
 * row still appears in observe, while delete removes it permanently.
 */
package com.dorrotix.app.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.dorrotix.app.data.local.entity.HealthConditionEntity
import kotlinx.coroutines.flow.Flow

/** 健康状况申报 DAO。观察/增改删 + 归档（保留记录不删）。 */
@Dao
interface HealthConditionDao {

    /** 某成员的申报清单（含归档，按建档时间倒序）。 */
    @Query("SELECT * FROM health_conditions WHERE memberId = :memberId ORDER BY createdAt DESC")
    fun observe(memberId: Long): Flow<List<HealthConditionEntity>>

    /**
     * Returns the new rowid. A row with the same primary key is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: HealthConditionEntity): Long

    /**
     * Matches on the primary key. If the id is absent, no row is written.
     */
    @Update
    suspend fun update(item: HealthConditionEntity)

    /** A row with the same id is replaced. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(item: HealthConditionEntity): Long

    @Delete
    suspend fun delete(item: HealthConditionEntity)

    /** 归档（不删除，记录保留）。 */
    @Query("UPDATE health_conditions SET archived = 1 WHERE id = :id")
    suspend fun archive(id: Long)

    /**
     * Permanent removal, unlike archive.
     */
    @Query("DELETE FROM health_conditions WHERE id = :id")
    suspend fun delete(id: Long)
}

/*
 * Holds family member rows, observed in display order. getById returns null when the id is
 * missing. selfCount reports how many rows are flagged as the user, and this DAO sets no limit on
 * that number.
 */
package com.dorrotix.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.dorrotix.app.data.local.entity.MemberEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface MemberDao {
    /**
     * isSelf is stored as 0/1, so DESC puts the self row first, then the rest by ascending id.
     */
    @Query("SELECT * FROM members ORDER BY isSelf DESC, id ASC")
    fun getAll(): Flow<List<MemberEntity>>

    @Query("SELECT * FROM members WHERE id = :id LIMIT 1")
    suspend fun getById(id: Long): MemberEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(member: MemberEntity): Long

    // 本人成员的行数。
    @Query("SELECT COUNT(*) FROM members WHERE isSelf = 1")
    suspend fun selfCount(): Int

    // 一次读全表。
    @Query("SELECT * FROM members")
    suspend fun getAllOnce(): List<MemberEntity>

    /**
     * Removes only the members row. Nothing here deletes notes, conditions or logs keyed by that
     * memberId.
     */
    @Query("DELETE FROM members WHERE id = :id")
    suspend fun delete(id: Long)
}

/*
 * Provides insert, update, delete and reads for memos. The reads are an observable list, a
 * one-shot full read, and a due-list query that treats an empty dueKey as always due.
 */
package com.dorrotix.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.dorrotix.app.data.local.entity.MemoEntity
import kotlinx.coroutines.flow.Flow

/** 待办/备忘录 DAO */
@Dao
interface MemoDao {
    /**
     * Default ABORT strategy. Returns the new id.
     */
    @Insert
    suspend fun insert(memo: MemoEntity): Long

    @Update
    suspend fun update(memo: MemoEntity)

    /** 全部（已完成 + 未完成） */
    @Query("SELECT * FROM memos")
    suspend fun allOnce(): List<MemoEntity>

    /** 全部按 创建时间 新→旧 */
    @Query("SELECT * FROM memos ORDER BY createdAt DESC")
    fun observeAll(): Flow<List<MemoEntity>>

    @Query("DELETE FROM memos WHERE id = :id")
    suspend fun deleteById(id: Long)

    /** 当日到期的未完成 + 不限期未完成（dueKey 为空的长期待办） */
    @Query("SELECT * FROM memos WHERE done = 0 AND (dueKey = '' OR dueKey = :key)")
    suspend fun dueOn(key: String): List<MemoEntity>
}

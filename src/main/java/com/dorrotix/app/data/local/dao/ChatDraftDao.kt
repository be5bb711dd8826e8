/*
 * Reads and rewrites the chat_drafts table through Room. getAll emits a new list whenever the
 * table changes, and getAllOnce reads it once. replaceAll runs the clear and the inserts in one
 * transaction, so observers never see a half-written set and a failure rolls back to the old
 * drafts.
 */
package com.dorrotix.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.dorrotix.app.data.local.entity.ChatDraftEntity
import kotlinx.coroutines.flow.Flow

/**
 * 聊天输入草稿 DAO。replaceAll 先清空再逐条写回。
 */
@Dao
interface ChatDraftDao {
    @Query("SELECT * FROM chat_drafts")
    fun getAll(): Flow<List<ChatDraftEntity>>

    @Query("SELECT * FROM chat_drafts")
    suspend fun getAllOnce(): List<ChatDraftEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(draft: ChatDraftEntity)

    @Query("DELETE FROM chat_drafts")
    suspend fun clearAll()

    @Transaction
    suspend fun replaceAll(drafts: List<ChatDraftEntity>) {
        // If drafts is empty, the table ends up empty.
        clearAll()
        drafts.forEach { insert(it) }
    }
}

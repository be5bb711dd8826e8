/*
 * Stores reactions and comments on events, keyed by the string eventId. The unique index on
 * reactions turns a repeat reaction into an insert error, and hasReaction lets the outcome be
 * checked first. Observers re-emit, oldest first, on every change to their table.
 */
package com.dorrotix.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.dorrotix.app.data.local.entity.MemoryCommentEntity
import com.dorrotix.app.data.local.entity.MemoryReactionEntity
import kotlinx.coroutines.flow.Flow

/** 回忆点赞/评论 DAO */
@Dao
interface MemorySocialDao {
    /**
     * Default ABORT strategy. A duplicate (eventId, emoji, authorName) throws because of the
     * unique index.
     */
    @Insert
    suspend fun addReaction(reaction: MemoryReactionEntity)

    // 按 eventId+emoji+authorName 匹配删除
    @Query("DELETE FROM memory_reactions WHERE eventId = :eventId AND emoji = :emoji AND authorName = :author")
    suspend fun removeReaction(
        eventId: String,
        emoji: String,
        author: String,
    )

    // 同人同 emoji 的点赞条数
    @Query("SELECT COUNT(*) FROM memory_reactions WHERE eventId = :eventId AND emoji = :emoji AND authorName = :author")
    suspend fun hasReaction(
        eventId: String,
        emoji: String,
        author: String,
    ): Int

    @Query("SELECT * FROM memory_reactions WHERE eventId = :eventId ORDER BY createdAt ASC")
    fun observeReactions(eventId: String): Flow<List<MemoryReactionEntity>>

    @Insert
    suspend fun addComment(comment: MemoryCommentEntity): Long

    /**
     * Removes one comment by its own id, whatever its event.
     */
    @Query("DELETE FROM memory_comments WHERE id = :id")
    suspend fun deleteComment(id: Long)

    @Query("SELECT * FROM memory_comments WHERE eventId = :eventId ORDER BY createdAt ASC")
    fun observeComments(eventId: String): Flow<List<MemoryCommentEntity>>

    /** 清空某条回忆的全部点赞 */
    @Query("DELETE FROM memory_reactions WHERE eventId = :eventId")
    suspend fun clearReactions(eventId: String)

    /**
     * Together with clearReactions, this removes all social data for an event. The two calls are
     * not wrapped in one transaction here.
     */
    @Query("DELETE FROM memory_comments WHERE eventId = :eventId")
    suspend fun clearComments(eventId: String)
}

/*
 * Drives the op-log outbox as a status machine (OutboxStatus values). dueJobs picks pending rows
 * whose next_retry_at has passed, and markSyncing moves each to syncing. markSynced, markRetry
 * (back to pending, later) or markFailed then ends the attempt, and the last two only act on rows
 * still in syncing. resetStaleSyncing returns rows left in syncing by a crash. failed rows are
 * later moved to outbox_overflow with staleFailed, insertOverflow and deleteFailedById, in that
 * order, and purgeSynced trims synced rows.
 */
package com.dorrotix.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.dorrotix.app.data.local.entity.OutboxEntity
import com.dorrotix.app.data.local.entity.OutboxOverflowEntity
import kotlinx.coroutines.flow.Flow

/**
 * op-log outbox DAO。
 */
@Dao
interface OutboxDao {
    /**
     * Returns the oldest saved jobs first, capped at limit. failed, syncing and synced rows are
     * never returned.
     */
    @Query(
        "SELECT * FROM outbox WHERE status = 'pending' AND next_retry_at <= :now " +
            "ORDER BY created_at ASC LIMIT :limit",
    )
    suspend fun dueJobs(
        now: Long,
        limit: Int,
    ): List<OutboxEntity>

    @Query("SELECT * FROM outbox WHERE id = :id")
    suspend fun getById(id: String): OutboxEntity?

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertIgnore(job: OutboxEntity): Long

    /**
     * The updated_at stamp is what resetStaleSyncing compares against.
     */
    @Query("UPDATE outbox SET status='syncing', updated_at=:now WHERE id = :id")
    suspend fun markSyncing(
        id: String,
        now: Long,
    )

    /**
     * There is no status guard, so any row with this id becomes synced.
     */
    @Query("UPDATE outbox SET status='synced' WHERE id = :id")
    suspend fun markSynced(id: String)

    /**
     * The syncing guard leaves the row untouched if it was reset or finished meanwhile. For
     * example, retry_count 2 becomes 3 and the row waits, pending, until nextRetryAt.
     */
    @Query(
        "UPDATE outbox SET status='pending', retry_count=retry_count+1, next_retry_at=:nextRetryAt, " +
            "last_error=:error WHERE id = :id AND status='syncing'",
    )
    suspend fun markRetry(
        id: String,
        error: String,
        nextRetryAt: Long,
    )

    /**
     * Does not increment retry_count. Setting next_retry_at has no effect on dueJobs, which skips
     * failed rows.
     */
    @Query("UPDATE outbox SET status='failed', last_error=:error, next_retry_at=:nextRetryAt WHERE id = :id AND status='syncing'")
    suspend fun markFailed(
        id: String,
        error: String,
        nextRetryAt: Long,
    )

    /** 崩溃恢复：滞留的 syncing 复位 pending（只动 syncing）。 */
    @Query("UPDATE outbox SET status='pending' WHERE status='syncing' AND updated_at < :staleBefore")
    suspend fun resetStaleSyncing(staleBefore: Long): Int

    /**
     * Includes syncing rows, unlike nextDueAt.
     */
    @Query("SELECT COUNT(*) FROM outbox WHERE status IN ('pending','syncing')")
    suspend fun pendingCount(): Int

    @Query("SELECT COUNT(*) FROM outbox WHERE status IN ('pending','syncing')")
    fun observePendingCount(): Flow<Int>

    /** 下一到期重试时刻。无待重试返 null。 */
    @Query("SELECT MIN(next_retry_at) FROM outbox WHERE status = 'pending'")
    suspend fun nextDueAt(): Long?

    /** 未同步 job 的占用（count + SUM(payload 长度)）——仅 pending/syncing。 */
    @Query(
        "SELECT COUNT(*) AS count, " +
            "COALESCE(SUM(LENGTH(payload)), 0) AS bytes " +
            "FROM outbox WHERE status IN ('pending','syncing')",
    )
    /**
     * COALESCE turns an empty set into 0. For example, two rows with payloads of length 200 and
     * 50 give count 2 and bytes 250. For TEXT, LENGTH counts characters.
     */
    suspend fun unsentUsage(): OutboxUsage

    /** 把 failed 行搬到 outbox_overflow。 */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertOverflow(row: OutboxOverflowEntity): Long

    /** 删已搬迁的 failed 原行。 */
    @Query("DELETE FROM outbox WHERE id = :id AND status = 'failed'")
    suspend fun deleteFailedById(id: String): Int

    /** 取 [before] 之前滞留的 failed 行。 */
    @Query("SELECT * FROM outbox WHERE status = 'failed' AND created_at < :before ORDER BY created_at ASC LIMIT :limit")
    suspend fun staleFailed(
        before: Long,
        limit: Int,
    ): List<OutboxEntity>

    /** 按 clientId 查溢出行。 */
    @Query("SELECT * FROM outbox_overflow WHERE client_id = :clientId LIMIT 1")
    suspend fun overflowByClientId(clientId: String): OutboxOverflowEntity?

    @Query("SELECT * FROM outbox WHERE client_id = :clientId LIMIT 1")
    suspend fun getByClientId(clientId: String): OutboxEntity?

    /** 清理 [before] 之前已同步的行。 */
    @Query("DELETE FROM outbox WHERE status='synced' AND created_at < :before")
    suspend fun purgeSynced(before: Long): Int

    /** 溢出表条数。 */
    @Query("SELECT COUNT(*) FROM outbox_overflow")
    suspend fun overflowCount(): Int
}

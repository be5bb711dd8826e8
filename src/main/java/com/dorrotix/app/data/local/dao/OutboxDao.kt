/*
 * Drives the op-log outbox as a status machine. dueJobs picks PENDING or RETRY_WAIT rows whose
 * available_at has passed, and markSyncing moves each to SYNCING. markSynced, markRetry or
 * markFailed then ends the attempt, and the last two only act on rows still in SYNCING.
 * resetStaleSyncing returns rows left in SYNCING by a crash. FAILED rows are later moved to
 * outbox_overflow with staleFailed, insertOverflow and deleteFailedById, in that order, and
 * purgeSynced trims SYNCED rows.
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
     * Returns the oldest saved jobs first, capped at limit. FAILED, SYNCING and SYNCED rows are
     * never returned.
     */
    @Query(
        "SELECT * FROM outbox WHERE status IN " +
            "('PENDING','RETRY_WAIT') AND available_at <= :now " +
            "ORDER BY savedAt ASC LIMIT :limit",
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
     * The updatedAt stamp is what resetStaleSyncing compares against.
     */
    @Query("UPDATE outbox SET status='SYNCING', updatedAt=:now WHERE id = :id")
    suspend fun markSyncing(
        id: String,
        now: Long,
    )

    /**
     * There is no status guard, so any row with this id becomes SYNCED.
     */
    @Query("UPDATE outbox SET status='SYNCED' WHERE id = :id")
    suspend fun markSynced(id: String)

    /**
     * The SYNCING guard leaves the row untouched if it was reset or finished meanwhile. For
     * example, attempt 2 becomes 3 and waits until nextRetryAt.
     */
    @Query(
        "UPDATE outbox SET status='RETRY_WAIT', attempt=attempt+1, available_at=:nextRetryAt, " +
            "lastError=:error WHERE id = :id AND status='SYNCING'",
    )
    suspend fun markRetry(
        id: String,
        error: String,
        nextRetryAt: Long,
    )

    /**
     * Does not increment attempt. Setting available_at has no effect on dueJobs, which skips
     * FAILED rows.
     */
    @Query("UPDATE outbox SET status='FAILED', lastError=:error, available_at=:nextRetryAt WHERE id = :id AND status='SYNCING'")
    suspend fun markFailed(
        id: String,
        error: String,
        nextRetryAt: Long,
    )

    /** 崩溃恢复：滞留的 SYNCING 复位 RETRY_WAIT（只动 SYNCING）。 */
    @Query("UPDATE outbox SET status='RETRY_WAIT' WHERE status='SYNCING' AND updatedAt < :staleBefore")
    suspend fun resetStaleSyncing(staleBefore: Long): Int

    /**
     * Includes SYNCING rows, unlike nextDueAt.
     */
    @Query("SELECT COUNT(*) FROM outbox WHERE status IN ('PENDING','SYNCING','RETRY_WAIT')")
    suspend fun pendingCount(): Int

    @Query("SELECT COUNT(*) FROM outbox WHERE status IN ('PENDING','SYNCING','RETRY_WAIT')")
    fun observePendingCount(): Flow<Int>

    /** 下一到期重试时刻。无待重试返 null。 */
    @Query("SELECT MIN(available_at) FROM outbox WHERE status IN ('PENDING','RETRY_WAIT')")
    suspend fun nextDueAt(): Long?

    /** 未同步 job 的占用（count + SUM(媒体大小 + payload 字节)）——仅 PENDING/RETRY_WAIT/SYNCING。 */
    @Query(
        "SELECT COUNT(*) AS count, " +
            "COALESCE(SUM(COALESCE(mediaSizeBytes,0) + LENGTH(payloadJson)), 0) AS bytes " +
            "FROM outbox WHERE status IN ('PENDING','RETRY_WAIT','SYNCING')",
    )
    /**
     * The inner COALESCE treats a null media size as 0, and the outer one turns an empty set into
     * 0. For example, two rows with media sizes 1000 and null and payloads of length 200 and 50
     * give count 2 and bytes 1250. For TEXT, LENGTH counts characters.
     */
    suspend fun unsentUsage(): OutboxUsage

    /** 把 FAILED 行搬到 outbox_overflow。 */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertOverflow(row: OutboxOverflowEntity): Long

    /** 删已搬迁的 FAILED 原行。 */
    @Query("DELETE FROM outbox WHERE id = :id AND status = 'FAILED'")
    suspend fun deleteFailedById(id: String): Int

    /** 取 [before] 之前滞留的 FAILED 行。 */
    @Query("SELECT * FROM outbox WHERE status = 'FAILED' AND savedAt < :before ORDER BY savedAt ASC LIMIT :limit")
    suspend fun staleFailed(
        before: Long,
        limit: Int,
    ): List<OutboxEntity>

    /** 按 clientId 查溢出行。 */
    @Query("SELECT * FROM outbox_overflow WHERE clientId = :clientId LIMIT 1")
    suspend fun overflowByClientId(clientId: String): OutboxOverflowEntity?

    @Query("SELECT * FROM outbox WHERE clientId = :clientId LIMIT 1")
    suspend fun getByClientId(clientId: String): OutboxEntity?

    /** 清理 [before] 之前已同步的行。 */
    @Query("DELETE FROM outbox WHERE status='SYNCED' AND savedAt < :before")
    suspend fun purgeSynced(before: Long): Int

    /** 溢出表条数。 */
    @Query("SELECT COUNT(*) FROM outbox_overflow")
    suspend fun overflowCount(): Int
}

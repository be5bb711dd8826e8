/*
 * Keeps an outbox of outgoing jobs on top of OutboxDao. enqueue writes a pending row, or parks the
 * payload in the overflow table when capacity is at the hard limit. drain first recovers rows
 * stuck in syncing and purges old synced rows. It then pushes due rows through OutboxRemote and
 * records each result as synced, rescheduled with backoff, or failed. archiveStale later copies
 * old failed rows into monthly JSON Lines files and deletes a row only after its file was written.
 * The clock and id generator are injected, and every catch passes cancellation back up through
 * rethrowIfCancelled.
 */
package com.dorrotix.app.data.sync

import android.content.Context
import com.dorrotix.app.data.local.dao.OutboxDao
import com.dorrotix.app.data.local.entity.OutboxEntity
import com.dorrotix.app.data.local.entity.OutboxOverflowEntity
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 离线同步队列（Outbox）核心编排器。
 *
 * 设计说明：
 * - 通过 [OutboxRemote] 与远端解耦，drain 只依赖其推送接口。
 * - 幂等：[enqueue] 以 INSERT OR IGNORE 入队；达到硬上限时改写入 overflow 表。
 * - 指数退避：每次失败把下次重试时间推后，延迟由 attempt 计算。
 * - drain 单条失败不中断整轮，只在汇总里报错；协程取消仍向上抛出。
 */
@Suppress("TooManyFunctions")
class OfflineQueue(
    private val dao: OutboxDao,
    private val now: () -> Long = { System.currentTimeMillis() },
    private val newId: () -> String = { UUID.randomUUID().toString() },
    /** 单轮最多处理条数。 */
    private val batchSize: Int = DEFAULT_BATCH_SIZE,
    /** 累计 attempt 达到上限后转入本地 failed 状态。 */
    private val maxAttempts: Int = MAX_ATTEMPTS
) {

    /**
     * 入队：INSERT OR IGNORE 幂等去重。
     *
     * 无论是否实际插入，都返回 payload 的 clientId。
     */
    @Suppress("TooGenericExceptionCaught")
    suspend fun enqueue(payload: OutboxPayload): String {
        val ts = now()
        // 硬上限时先尝试写入 overflow；overflow 写入失败则仍写主队列。
        if (capacityState().level == CapacityLevel.HARD_LIMIT) {
            // saveAsOverflow returns false on any non-cancellation error, so the payload then
            // falls through to the main queue instead of being dropped.
            if (saveAsOverflow(payload, ts)) return payload.clientId
        }
        // retryCount starts at 0, so the first failed push in drain counts as attempt 1.
        val entity = OutboxEntity(
            id = newId(),
            clientId = payload.clientId,
            familyId = payload.familyId,
            jobJson = payload.json,
            status = "pending",
            retryCount = 0,
            nextRetryAt = 0,
            lastError = "",
            createdAt = ts,
            updatedAt = ts
        )
        // A duplicate clientId is ignored rather than raising an error, and the caller gets the
        // same clientId back either way.
        dao.insertIgnore(entity)
        return payload.clientId
    }

    /** 字段式重载，便于调用方按字段传入入队信息。 */
    suspend fun enqueue(clientId: String, json: String, familyId: String = ""): String =
        enqueue(OutboxPayload(clientId = clientId, json = json, familyId = familyId))

    /**
     * 轮询一轮：取至多 [limit] 条到期 job，逐条推送。
     *
     * 每条独立 try/catch：成功出队；失败按指数退避重排，达到上限转为 failed，整体不中断。
     */
    @Suppress("TooGenericExceptionCaught")
    suspend fun drain(remote: OutboxRemote, limit: Int = batchSize): DrainResult {
        val ts = now()
        // The limit is clamped to 1..MAX_BATCH_LIMIT, so 0 becomes 1 and 500 becomes 200.
        val effectiveBatch = limit.coerceIn(1, MAX_BATCH_LIMIT)
        try {
            // The cutoff is ts minus 10 minutes. Housekeeping failures are swallowed so the push
            // loop still runs.
            dao.resetStaleSyncing(ts - SYNCING_STALE_MS)
        } catch (t: Throwable) {
            rethrowIfCancelled(t)
        }
        try {
            // Synced rows whose age passes the 7-day cutoff are removed. A failure here also does
            // not stop the round.
            dao.purgeSynced(ts - SYNCED_RETENTION_MS)
        } catch (t: Throwable) {
            rethrowIfCancelled(t)
        }
        // If due jobs cannot be read, the round ends with zero counts and a single error entry.
        val due = try {
            dao.dueJobs(ts, effectiveBatch)
        } catch (t: Throwable) {
            rethrowIfCancelled(t)
            return DrainResult(errors = listOf("dueJobs 读取失败：${describe(t)}"))
        }
        var synced = 0
        var failed = 0
        var rescheduled = 0
        var dead = 0
        val errors = mutableListOf<String>()
        for (job in due) {
            // attempts counts this try. For example, retryCount 9 gives attempts 10, which reaches
            // the default maxAttempts and marks the row failed.
            val attempts = job.retryCount + 1
            try {
                // 传输前先把行从未来 batch 中领走；进程被杀时 stale syncing 会恢复为 pending。
                dao.markSyncing(job.id, now())
                remote.push(job.toOutboxJob())
                // An exception from markSynced lands in the same catch block as a push failure and
                // is counted and rescheduled like one.
                dao.markSynced(job.id)
                synced++
            } catch (t: Throwable) {
                // On cancellation the row is left in syncing, and resetStaleSyncing returns it to
                // pending in a later round.
                rethrowIfCancelled(t)
                failed++
                val msg = describe(t)
                errors.add("${job.clientId}: $msg")
                // failed is already incremented before this point. If writing the status back also
                // throws, the row is counted in neither rescheduled nor dead, and a second error
                // line is added.
                try {
                    if (attempts >= maxAttempts) {
                        // 达到 maxAttempts 后标记 failed，保留 payload，并以 MAX_BACKOFF_MS 推后下次检查。
                        dao.markFailed(job.id, msg, now() + MAX_BACKOFF_MS)
                        dead++
                    } else {
                        // For example, attempts 3 gives backoffMillis(3) = 4,000 ms.
                        val delay = backoffMillis(attempts)
                        dao.markRetry(job.id, msg, now() + delay)
                        rescheduled++
                    }
                } catch (dbT: Throwable) {
                    rethrowIfCancelled(dbT)
                    errors.add("${job.clientId}: 状态写回失败 ${describe(dbT)}")
                }
            }
        }
        // failed equals rescheduled plus dead plus any rows whose status write-back threw.
        return DrainResult(
            picked = due.size,
            synced = synced,
            failed = failed,
            retried = rescheduled,
            dead = dead,
            errors = errors
        )
    }

    /** 待发送任务数；读取失败返回 0。 */
    @Suppress("TooGenericExceptionCaught")
    suspend fun pendingCount(): Int = try {
        // A read error returns 0, which callers cannot tell apart from an empty queue.
        dao.pendingCount()
    } catch (t: Throwable) {
        rethrowIfCancelled(t)
        0
    }

    /** 下一个待发送 job 的重试时间戳（notBefore）；已追平或读取失败返回 null。 */
    @Suppress("TooGenericExceptionCaught")
    suspend fun nextDueAt(): Long? = try {
        dao.nextDueAt()
    } catch (t: Throwable) {
        rethrowIfCancelled(t)
        null
    }

    /** 未发送任务的容量估算，用于入队时的容量门禁。 */
    @Suppress("TooGenericExceptionCaught")
    suspend fun capacityState(): CapacityState {
        val unsent = try {
            dao.unsentUsage()
        } catch (t: Throwable) {
            rethrowIfCancelled(t)
            // 读取失败时返回 unknown 状态。
            return CapacityState.unknown()
        }
        return CapacityState.of(unsent)
    }

    /**
     * 查询某条写入当前位于主队列还是 overflow 表；都不存在或读取失败返回 null。
     */
    @Suppress("TooGenericExceptionCaught")
    suspend fun entryState(clientId: String): EntryState? {
        val main = try {
            dao.getByClientId(clientId)
        } catch (t: Throwable) {
            rethrowIfCancelled(t)
            null
        }
        if (main != null) {
            // Only pending or syncing rows are still retried by drain, so failed or synced rows
            // report retryVisible false.
            val visible = main.status == "pending" || main.status == "syncing"
            return EntryState(
                clientId = main.clientId,
                found = true,
                inOverflow = false,
                status = main.status,
                retryCount = main.retryCount,
                lastError = main.lastError,
                updatedAt = main.updatedAt,
                retryVisible = visible
            )
        }
        // The overflow table is checked only when no main row was found. A failed main read also
        // falls through to this lookup.
        val overflow = try {
            dao.overflowByClientId(clientId)
        } catch (t: Throwable) {
            rethrowIfCancelled(t)
            null
        }
        return overflow?.let {
            EntryState(
                clientId = it.clientId,
                found = true,
                inOverflow = true,
                status = "overflow",
                retryCount = it.retryCount,
                lastError = it.lastError,
                updatedAt = it.updatedAt,
                retryVisible = false
            )
        }
    }

    // Counts parked overflow rows and returns 0 when the read fails.
    @Suppress("TooGenericExceptionCaught")
    suspend fun overflowCount(): Int = try {
        dao.overflowCount()
    } catch (t: Throwable) {
        rethrowIfCancelled(t)
        0
    }

    /**
     * 把超过 [STALE_FAILED_MS] 的 failed 记录转为按月 JSON Lines 文本并删除对应行。
     *
     * 只有文本已由 [writeArchiveFile] 持久化后才删除行；文件写入失败绝不丢本地事实。
     */
    @Suppress("TooGenericExceptionCaught")
    suspend fun archiveStale(context: Context): ArchiveResult =
        archiveStale(File(context.filesDir, ARCHIVE_DIR))

    @Suppress("TooGenericExceptionCaught", "LongMethod", "CognitiveComplexMethod") // 候选、文件和删除保持同一安全流程。
    suspend fun archiveStale(root: File): ArchiveResult = withContext(Dispatchers.IO) {
        val rows = try {
            // Takes at most 500 failed rows older than 7 days per call, so a larger backlog needs
            // repeated calls.
            dao.staleFailed(now() - STALE_FAILED_MS, ARCHIVE_BATCH_LIMIT)
        } catch (t: Throwable) {
            rethrowIfCancelled(t)
            return@withContext ArchiveResult(errors = listOf("读取待归档记录失败：${describe(t)}"))
        }
        if (rows.isEmpty()) return@withContext ArchiveResult()
        // mkdirs can return false when the directory appeared in the meantime, so isDirectory is
        // checked a second time.
        if (!root.isDirectory && !root.mkdirs() && !root.isDirectory) {
            return@withContext ArchiveResult(errors = listOf("归档目录不可用：${root.path}"))
        }

        // One archivedAt timestamp is shared by every line written in this call.
        val archivedAt = now()
        var archived = 0
        val files = mutableListOf<String>()
        val errors = mutableListOf<String>()
        // Rows are grouped by monthKeyOf(createdAt), and each group goes to its own "$month.jsonl"
        // file.
        val grouped = rows.groupBy { monthKeyOf(it.createdAt) }
        for ((month, monthRows) in grouped) {
            val target = File(root, "$month.jsonl")
            try {
                val text = buildString {
                    monthRows.forEach { row ->
                        append(outboxArchiveLine(row, archivedAt))
                        append('\n')
                    }
                }
                // If the write throws, that month's rows are not deleted, and the loop moves on to
                // the next month.
                writeArchiveFile(target, text)
            } catch (t: Throwable) {
                rethrowIfCancelled(t)
                errors.add("$month: 写入失败 ${describe(t)}")
                continue
            }
            files.add(target.path)
            monthRows.forEach { row ->
                try {
                    // 按 id 只删除仍为 failed 的行。
                    val deleted = dao.deleteFailedById(row.id)
                    // A count of 0 means the row is no longer failed, so it is neither deleted nor
                    // counted.
                    if (deleted > 0) archived++
                } catch (t: Throwable) {
                    rethrowIfCancelled(t)
                    errors.add("${row.clientId}: 归档后删除失败 ${describe(t)}")
                }
            }
        }
        ArchiveResult(archived = archived, files = files, errors = errors)
    }

    @Suppress("TooGenericExceptionCaught")
    private suspend fun saveAsOverflow(payload: OutboxPayload, ts: Long): Boolean = try {
        dao.insertOverflow(OutboxOverflowEntity(
            id = newId(),
            clientId = payload.clientId,
            familyId = payload.familyId,
            jobJson = payload.json,
            status = "overflow",
            retryCount = 0,
            nextRetryAt = 0,
            lastError = "",
            parkedAt = ts,
            createdAt = ts,
            updatedAt = ts,
            reason = "hard_limit"
        ))
        true
    } catch (t: Throwable) {
        rethrowIfCancelled(t)
        false
    }

    companion object {
        const val DEFAULT_BATCH_SIZE = 20
        const val MAX_BATCH_LIMIT = 200
        /** 最多尝试 10 次后转为持久化 failed 本地状态。 */
        const val MAX_ATTEMPTS = 10
        /** 指数退避各阶梯：1s、2s、4s、8s、16s、32s、60s、2min、5min，之后保持 5min。 */
        val BACKOFF_STEPS_MS = longArrayOf(
            1_000, 2_000, 4_000, 8_000, 16_000, 32_000, 60_000, 120_000, MAX_BACKOFF_MS
        )
        const val MAX_BACKOFF_MS = 300_000L
        /**
         * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms.
         */
        const val SYNCED_RETENTION_MS = 7L * 24 * 60 * 60 * 1000
        /**
         * 10 × 60 × 1000 = 600,000 ms. A syncing row older than this is treated as abandoned.
         */
        const val SYNCING_STALE_MS = 10L * 60 * 1000
        // failed 记录超过该时长后归档。
        const val STALE_FAILED_MS = 7L * 24 * 60 * 60 * 1000
        const val ARCHIVE_BATCH_LIMIT = 500
        const val HARD_LIMIT_COUNT = 100
        const val HARD_LIMIT_BYTES = 20L * 1024 * 1024
        const val SOFT_WARN_COUNT = 60
        const val SOFT_WARN_BYTES = 10L * 1024 * 1024
        const val ARCHIVE_DIR = "outbox-archive"

        /** 第 [attempt] 次失败后的指数退避延迟（attempt 从 1 起）。 */
        fun backoffMillis(attempt: Int): Long {
            // attempt 0 or a negative value is treated as the first step, 1,000 ms.
            if (attempt <= 0) return BACKOFF_STEPS_MS.first()
            // The index is clamped to the last step, so attempt 12 gives idx 8, which is 300,000
            // ms.
            val idx = (attempt - 1).coerceAtMost(BACKOFF_STEPS_MS.size - 1)
            // The result is also capped at MAX_BACKOFF_MS, whatever value the step table holds.
            return BACKOFF_STEPS_MS[idx].coerceAtMost(MAX_BACKOFF_MS)
        }
    }
}

/*
 * What OfflineQueue and OutboxSyncWorker share: the job handed to OutboxRemote, where one write
 * stands (EntryState), the error helpers every catch uses, the monthly JSON Lines archive of stale
 * failed rows, and the gate that lets one drain run at a time.
 */
package com.dorrotix.app.data.sync

import com.dorrotix.app.data.local.entity.OutboxEntity
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.sync.Mutex
import org.json.JSONObject

/** One queued write as OutboxRemote sends it; json is the OutboxJson payload. */
data class OutboxJob(
    val id: String,
    val clientId: String,
    val familyId: String,
    val json: String,
    val retryCount: Int,
)

internal fun OutboxEntity.toOutboxJob() = OutboxJob(id, clientId, familyId, jobJson, retryCount)

/** Where one write stands: in the main queue (with its status) or parked in overflow. */
data class EntryState(
    val clientId: String,
    val found: Boolean,
    val inOverflow: Boolean,
    val status: String,
    val retryCount: Int,
    val lastError: String,
    val updatedAt: Long,
    val retryVisible: Boolean,
)

/** Cancellation must reach the caller's coroutine, so the catch-all blocks hand it back. */
internal fun rethrowIfCancelled(t: Throwable) {
    if (t is CancellationException) throw t
}

internal fun describe(t: Throwable): String = "${t.javaClass.simpleName}: ${t.message ?: ""}"

/** yyyy-MM of the local date, the name of the archive file a row goes to. */
internal fun monthKeyOf(millis: Long): String = SimpleDateFormat("yyyy-MM", Locale.US).format(Date(millis))

internal fun outboxArchiveLine(row: OutboxEntity, archivedAt: Long): String = JSONObject().apply {
    put("id", row.id)
    put("clientId", row.clientId)
    put("familyId", row.familyId)
    put("status", row.status)
    put("retryCount", row.retryCount)
    put("lastError", row.lastError)
    put("createdAt", row.createdAt)
    put("updatedAt", row.updatedAt)
    put("archivedAt", archivedAt)
    put("payload", row.jobJson)
}.toString()

/** Appends to the month's file and syncs it to disk before returning, so rows are deleted only after. */
internal fun writeArchiveFile(target: File, text: String) {
    FileOutputStream(target, true).use { out ->
        out.write(text.toByteArray(Charsets.UTF_8))
        out.fd.sync()
    }
}

/** Lets one drain run at a time in the process; a second caller skips instead of waiting. */
class OutboxDrainGate {
    private val mutex = Mutex()

    data class Run(val skipped: Boolean, val result: DrainResult = DrainResult(), val hasMore: Boolean = false)

    suspend fun runOnce(queue: OfflineQueue, remote: OutboxRemote): Run {
        if (!mutex.tryLock()) return Run(skipped = true)
        try {
            val result = queue.drain(remote)
            return Run(skipped = false, result = result, hasMore = queue.pendingCount() > 0)
        } finally {
            mutex.unlock()
        }
    }

    companion object {
        val shared = OutboxDrainGate()
    }
}

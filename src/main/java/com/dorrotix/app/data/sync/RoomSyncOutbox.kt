/*
 * Serializes a timeline event into OfflineQueue, then schedules a sync, keeping every failure away
 * from the caller.
 */
package com.dorrotix.app.data.sync

import android.content.Context
import android.util.Log

import com.dorrotix.app.sylavo.timeline.TimelineEvent

/**
 * [SyncOutbox] 真实现——把本地事件写到 [OfflineQueue]。
 *
 * 底层异常被 [runCatching] 咽掉，**不**传染调用方。
 */
class RoomSyncOutbox(
    private val context: Context,
    private val queue: OfflineQueue,
) : SyncOutbox {

    /**
     * event → payloadJson → OfflineQueue；入队成功后通过 [OutboxSyncScheduler]
     * 安排一轮同步。异常被 [runCatching] 兜——打一行 warn。
     */
    override suspend fun record(event: TimelineEvent) {
        runCatching {
            // Enqueue comes first so the scheduled sync can find the row; if encoding or enqueue
            // throws, no sync is scheduled.
            queue.enqueue(event.id, OutboxJson.encode(event))
            OutboxSyncScheduler.enqueueAfterWrite(context.applicationContext)
        }.onFailure {
            // The failure is only logged, and nothing here retries the event.
            Log.w("SyncOutbox", "入队失败 ${event.id}: ${it.message}")
        }
    }
}

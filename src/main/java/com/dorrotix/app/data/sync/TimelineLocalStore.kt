/*
 * Declares the suspending local operations SyncEngine relies on: revision lookup, full-row fetch
 * for conflict archiving, insert, overwrite and remove.
 */
package com.dorrotix.app.data.sync

import com.dorrotix.app.sylavo.timeline.LifeTimelineEventEntity

/** 按修订版对齐的本地时间线存储。 */
interface TimelineLocalStore {
    /** 本地存在返回修订版，否则 null。 */
    suspend fun revisionOf(id: String): Long?

    /** 本地完整行（用于构造冲突归档）；无则 null。 */
    suspend fun find(id: String): LifeTimelineEventEntity?

    /** 归档一次冲突：以本地行 [local] 与远端条目 [remote] 为依据。 */
    suspend fun archiveConflict(local: LifeTimelineEventEntity, remote: RemoteEntry)

    /**
     * SyncEngine calls this only when revisionOf returned null for the entry's clientId.
     */
    suspend fun insert(entry: RemoteEntry)

    /** 用远端条目覆盖本地行。 */
    suspend fun overwrite(entry: RemoteEntry)

    /** 按 id 删除。 */
    suspend fun remove(id: String, deletedAt: Long)
}

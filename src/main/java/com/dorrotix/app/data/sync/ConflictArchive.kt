/*
 * Suspending hook given both conflicting versions; it returns nothing to the caller.
 */
package com.dorrotix.app.data.sync

import com.dorrotix.app.sylavo.timeline.LifeTimelineEventEntity

/**
 * 冲突归档入口：本地条目与远端条目冲突时调用。
 */
interface ConflictArchive {
    suspend fun archive(local: LifeTimelineEventEntity, remote: RemoteEntry)
}

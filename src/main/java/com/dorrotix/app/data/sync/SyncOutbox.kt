package com.dorrotix.app.data.sync

import com.dorrotix.app.sylavo.timeline.TimelineEvent

/**
 * 接口：把一条时间线事件登记到同步发件箱。
 */
interface SyncOutbox {
    /**
     * 登记一次变更。
     */
    suspend fun record(event: TimelineEvent)
}

package com.dorrotix.app.data.sync

/**
 * 远端数据源——按 revision 增量拉取 + 把本地事件 push 上去。
 */
interface RemoteSource {

    /**
     * 把 since 之后的云端事件拉下来。
     *
     * @param since 同步游标。
     * @param familyId 限定家庭 id。
     */
    suspend fun pull(since: Long, familyId: String): SyncDelta

    /** 按 [SyncCursor] 拉取，委托到按游标值的 [pull]。 */
    suspend fun pull(cursor: SyncCursor, familyId: String): SyncDelta =
        pull(cursor.value, familyId)

    /**
     * 把本地一条事件 push 到远端。
     *
     * @return 远端确认后的视图。
     */
    suspend fun push(entry: RemoteEntry): RemoteEntry

    /** 按 id 与 revision 把给定字段变更发给云端，返回远端确认后的视图。 */
    suspend fun patch(id: String, revision: Long, fields: Map<String, Any?>): RemoteEntry
}

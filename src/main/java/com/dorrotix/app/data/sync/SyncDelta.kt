package com.dorrotix.app.data.sync

/**
 * 一次同步的增量：新增/变更的条目、已删除的 ID，以及下一次使用的游标 [nextCursor]。
 */
data class SyncDelta(
    val entries: List<RemoteEntry> = emptyList(),
    val deletedIds: List<String> = emptyList(),
    val nextCursor: SyncCursor,
)

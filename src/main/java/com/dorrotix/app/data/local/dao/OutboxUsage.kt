package com.dorrotix.app.data.local.dao

import androidx.room.ColumnInfo

// outbox 未发送用量聚合（unsentUsage 的查询结果）。
data class OutboxUsage(
    @ColumnInfo(name = "count") val count: Int = 0,
    @ColumnInfo(name = "bytes") val bytes: Long = 0,
)

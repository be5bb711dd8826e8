package com.dorrotix.app.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 단일 AI 메시지의 스트리밍 중 상태를 백업한 row.
 */
@Entity(tableName = "chat_drafts")
data class ChatDraftEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    /** 메시지 id */
    val messageId: String,
    val role: String,
    val content: String,
    val refused: Boolean = false,
    val error: Boolean = false,
    val sourcesJson: String = "[]",
    /** System.currentTimeMillis() — TTL 판정용 */
    val updatedAt: Long = System.currentTimeMillis(),
) {
    /**
     * TTL_MS works out to 24 × 60 × 60 × 1000 = 86,400,000 ms; the 24L literal keeps the product
     * in Long arithmetic.
     */
    companion object {
        /** TTL (24시간) */
        const val TTL_MS = 24L * 60 * 60 * 1000
    }
}

/*
 * Status strings stored in the outbox tables' status column.
 */
package com.dorrotix.app.data.local.entity

object OutboxStatus {
    const val PENDING = "pending"
    const val SYNCING = "syncing"
    const val FAILED = "failed"
    const val SYNCED = "synced"
    const val OVERFLOW = "overflow"

    /**
     * Not yet delivered; this excludes SYNCED and OVERFLOW.
     */
    val UNSENT = arrayOf(PENDING, SYNCING, FAILED)
}

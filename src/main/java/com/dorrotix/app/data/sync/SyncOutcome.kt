/*
 * Tallies one sync pass; total leaves out conflicts, because applied already includes them.
 */
package com.dorrotix.app.data.sync

/** 同步结果计数。 */
data class SyncOutcome(val applied: Int = 0, val skipped: Int = 0, val conflicts: Int = 0) {
    val total: Int get() = applied + skipped
}

/*
 * Sealed undo tokens that executors match by variant, as MemoryExecutors.undo does with Event.
 */
package com.dorrotix.app.data.action.executors

import com.dorrotix.app.data.local.entity.HealthEntity

/** 本地操作的撤销凭据。 */
sealed interface UndoToken {
    object None : UndoToken
    data class Health(val memberId: Long, val prev: HealthEntity?, val eventId: Long?) : UndoToken
    data class Event(val eventId: Long) : UndoToken
}

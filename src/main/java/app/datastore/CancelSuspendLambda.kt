/*
 * Completion callback: a nonzero flag sets a Ref.BooleanRef true, and zero cancels a Job. Any
 * other value type throws ClassCastException.
 */
package app.datastore

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

class CancelSuspendLambda(
    private val value: Any,
    private val flag: Int
) {
    suspend operator fun invoke(collector: FlowCollector<*>, cause: Throwable?) {
        if (flag != 0) {
            (value as Ref.BooleanRef).element = true
        } else {
            (value as Job).cancel()
        }
    }
}

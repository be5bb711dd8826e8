package app.datastore

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

class ObserveStateLambda(
    private val subscriber: DataStoreOwner
) {
    suspend operator fun invoke(scope: ProducerScope<Any?>) {
        // The lazily started job runs alongside the state collection and is cancelled when it completes.
        val job = scope.launch(start = CoroutineStart.LAZY) { CollectFlowLambda(subscriber)(this) }
        val stateValue = subscriber.state
        // The job starts only once state collection begins. Each value is sent to the producer,
        // suspending while its channel is full.
        stateValue
            .onStart { job.start() }
            .onCompletion { cause -> CancelSuspendLambda(job, 0)(this, cause) }
            .collect { scope.send(it) }
    }
}

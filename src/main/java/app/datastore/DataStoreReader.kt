/*
 * Reads the current state inside the data store's scope context and emits its value. It throws for
 * uninitialized or read-error states. It then relays later nameState updates until Final. Leading
 * updates equal to the start state are skipped so the first value is not emitted twice.
 */
package app.datastore

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.withContext

class DataStoreReader(
    private val dataStore: DataStoreOwner
) {
    suspend operator fun invoke(collector: FlowCollector<Any?>) {
        val startState = withContext(dataStore.scope.coroutineContext) {
            ReadStateLambda(dataStore)(this)
        }
        // Final at the start ends the flow without emitting anything.
        when (startState) {
            is Data -> collector.emit(startState.value)
            is UnInitialized -> throw IllegalStateException("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
            is ReadException -> throw startState.exception
            is Final -> return
        }

        // Continue with the updates that follow the state already emitted.
        collector.emitAll(
            dataStore.nameState.flow
                .takeWhile { it !is Final }
                .dropWhile { it == startState }
                .map { if (it is ReadException) throw it.exception else (it as Data).value }
        )
    }
}

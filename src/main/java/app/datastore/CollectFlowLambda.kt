/*
 * Collects the owner's flow into DisposableEffectResult until that flow completes.
 */
package app.datastore

class CollectFlowLambda(
    private val subscriber: DataStoreOwner
) {
    suspend operator fun invoke(scope: Any?) {
        val dataFlow = subscriber.flow
        dataFlow.collect(DisposableEffectResult)
    }
}

/*
 * A suspend function object that collects checkInState.loading and hands each value to
 * ChatCollectorAction built with 3.
 */
package app.ai2

import kotlinx.coroutines.CoroutineScope

class LoadingCollector(
    private val viewModel: ChatViewModel
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.checkInState.loading.collect(
            ChatCollectorAction(viewModel, 3)
        )
    }
}

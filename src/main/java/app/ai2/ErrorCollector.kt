/*
 * A suspend function object that collects checkInState.errors and hands each value to
 * ChatCollectorAction built with 4.
 */
package app.ai2

import kotlinx.coroutines.CoroutineScope

class ErrorCollector(
    private val viewModel: ChatViewModel
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.checkInState.errors.collect(
            ChatCollectorAction(viewModel, 4)
        )
    }
}

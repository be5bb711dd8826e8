/*
 * A suspend function object that collects checkInState.suggestions and hands each value to
 * ChatCollectorAction built with 0.
 */
package app.ai2

import kotlinx.coroutines.CoroutineScope

class SuggestionsCollector(
    private val viewModel: ChatViewModel
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.checkInState.suggestions.collect(
            ChatCollectorAction(viewModel, 0)
        )
    }
}

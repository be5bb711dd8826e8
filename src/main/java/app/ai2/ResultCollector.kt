/*
 * Collects streamingFlow into ChatCollectorAction built with 1. The Nothing return type means this
 * collect never returns normally.
 */
package app.ai2

import kotlinx.coroutines.CoroutineScope

class ResultCollector(
    private val viewModel: ChatViewModel
) : suspend (CoroutineScope) -> Nothing {

    override suspend fun invoke(scope: CoroutineScope): Nothing {
        viewModel.streamingFlow.collect(
            ChatCollectorAction(viewModel, 1)
        )
    }
}

/*
 * A suspend function object that collects checkInState.messages and hands each value to
 * ChatCollectorAction built with 2.
 */
package app.ai2

import kotlinx.coroutines.CoroutineScope

class MessagesCollector(
    private val viewModel: ChatViewModel
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.checkInState.messages.collect(
            ChatCollectorAction(viewModel, 2)
        )
    }
}

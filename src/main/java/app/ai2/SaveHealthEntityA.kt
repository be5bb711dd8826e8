/*
 * Reads healthState when execute runs and saves it as today's entry.
 */
package app.ai2

class SaveHealthEntityA(private val viewModel: ChatViewModel) {
    suspend fun execute() {
        viewModel.repository.saveTodayEntry(viewModel.healthState.value)
    }
}

/*
 * Mirrors the stored user name into the view model, turning null into an empty string.
 */
package app.ai2

class CollectPrimaryFlow(private val viewModel: ChatViewModel) {
    suspend fun execute() {
        viewModel.preferences.userName.collect { name ->
            viewModel.userName.value = name ?: ""
        }
    }
}

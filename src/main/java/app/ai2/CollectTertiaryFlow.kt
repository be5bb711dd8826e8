/*
 * Copies every emitted realname verification flag into the view model's state unchanged, for as
 * long as the flow emits.
 */
package app.ai2

class CollectTertiaryFlow(private val viewModel: ChatViewModel) {
    suspend fun execute() {
        viewModel.preferences.realnameVerified.collect { verified ->
            viewModel.realnameVerified.value = verified
        }
    }
}

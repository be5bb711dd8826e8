/*
 * Copies each stored phone value into the view model, turning null into an empty string.
 */
package app.ai2

class CollectSecondaryFlow(private val viewModel: ChatViewModel) {
    suspend fun execute() {
        viewModel.preferences.userPhone.collect { phone ->
            viewModel.userPhone.value = phone ?: ""
        }
    }
}

/*
 * Persists the view model's loadingState as a BooleanState in the settings store. The value is
 * read when execute runs, not at construction.
 */
package app.ai2

import app.settings.BooleanState
import app.settings.getSettingsStore2
import store.StateUpdateBlock

class UpdateBooleanState(private val viewModel: ChatViewModel) {
    suspend fun execute() {
        getSettingsStore2(viewModel.preferences.application).updateData(
            StateUpdateBlock(BooleanState(viewModel.loadingState.value, null), null)
        )
    }
}

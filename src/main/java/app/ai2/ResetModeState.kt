/*
 * Writes a ModeState holding the value 2 into the settings store obtained from the view model's
 * application.
 */
package app.ai2

import app.settings.ModeState
import app.settings.getSettingsStore2
import store.StateUpdateBlock

class ResetModeState(private val viewModel: ChatViewModel) {
    suspend fun execute() {
        getSettingsStore2(viewModel.preferences.application).updateData(StateUpdateBlock(ModeState(2, null), null))
    }
}

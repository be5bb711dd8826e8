/*
 * Writes a FlagState holding the constructor's enabled value into the settings store;
 * ResetFlagState always writes false.
 */
package app.ai2

import app.settings.FlagState
import app.settings.getSettingsStore2
import store.StateUpdateBlock

class SetFlagState(private val viewModel: ChatViewModel, private val enabled: Boolean) {
    suspend fun execute() {
        getSettingsStore2(viewModel.preferences.application).updateData(StateUpdateBlock(FlagState(enabled, null), null))
    }
}

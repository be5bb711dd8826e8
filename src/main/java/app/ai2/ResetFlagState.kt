/*
 * Writes a FlagState holding false through updateData; SetFlagState writes the same type with a
 * caller-chosen value.
 */
package app.ai2

import app.settings.FlagState
import app.settings.getSettingsStore2
import store.StateUpdateBlock

class ResetFlagState(private val viewModel: ChatViewModel) {
    suspend fun execute() {
        getSettingsStore2(viewModel.preferences.application).updateData(StateUpdateBlock(FlagState(false, null), null))
    }
}

/*
 * Replaces the stored CheckInState with one whose flag is false and whose three text fields are
 * empty, the opposite of SetCheckInState.
 */
package app.ai2

import app.settings.CheckInState
import app.settings.getSettingsStore2
import store.StateUpdateBlock

class ResetCheckInState(private val viewModel: ChatViewModel) {
    suspend fun execute() {
        getSettingsStore2(viewModel.preferences.application).updateData(StateUpdateBlock(CheckInState(false, "", "", "", null), null))
    }
}

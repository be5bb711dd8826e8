/*
 * Stores a CheckInState marked true that carries the constructor's title, details and category.
 * ResetCheckInState writes the same type with false and empty text.
 */
package app.ai2

import app.settings.CheckInState
import app.settings.getSettingsStore2
import store.StateUpdateBlock

class SetCheckInState(private val viewModel: ChatViewModel, private val title: String, private val details: String, private val category: String) {
    suspend fun execute() {
        getSettingsStore2(viewModel.preferences.application).updateData(StateUpdateBlock(CheckInState(true, title, details, category, null), null))
    }
}

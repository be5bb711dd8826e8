/*
 * Maps a card action string to the matching confirm, cancel or undo call on the view model for
 * this message's id; other strings are ignored.
 */
package com.dorrotix.app.ui.screens

import com.dorrotix.app.viewmodel.ChatEntry
import com.dorrotix.app.viewmodel.ChatViewModel

private class CardActionHandler(
    private val viewModel: ChatViewModel,
    private val msg: ChatEntry,
) : Function1<String, Unit> {
    override fun invoke(action: String) {
        when (action) {
            "confirm" -> viewModel.confirmCard(msg.id)
            "cancel" -> viewModel.cancelCard(msg.id)
            "undo" -> viewModel.undoCard(msg.id)
        }
    }
}

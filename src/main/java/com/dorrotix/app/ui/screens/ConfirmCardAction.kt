/*
 * Confirms this message's card through the view model, then always returns false to its caller.
 */
package com.dorrotix.app.ui.screens

import com.dorrotix.app.viewmodel.ChatEntry
import com.dorrotix.app.viewmodel.ChatViewModel

internal class ConfirmCardAction(
    private val viewModel: ChatViewModel,
    private val msg: ChatEntry,
) : Function0<Boolean> {
    override fun invoke(): Boolean {
        viewModel.confirmCard(msg.id)
        return false
    }
}

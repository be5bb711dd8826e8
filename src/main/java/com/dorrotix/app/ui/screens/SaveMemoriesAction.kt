/*
 * Asks the view model to save memories from the conversation at the given index.
 */
package com.dorrotix.app.ui.screens

import com.dorrotix.app.viewmodel.ChatViewModel

private class SaveMemoriesAction(
    private val viewModel: ChatViewModel,
    private val idx: Int,
) : () -> Unit {
    override fun invoke() { viewModel.saveMemoriesFromConversation(idx) }
}

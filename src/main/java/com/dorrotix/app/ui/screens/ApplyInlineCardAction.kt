/*
 * Binds a card, its message index and both view models into a no-argument callback that returns
 * applyInlineCard's Boolean result.
 */
package com.dorrotix.app.ui.screens

import com.dorrotix.app.ui.chat.ChatCardModel
import com.dorrotix.app.viewmodel.AppViewModel
import com.dorrotix.app.viewmodel.ChatViewModel

internal class ApplyInlineCardAction(
    private val card: ChatCardModel,
    private val idx: Int,
    private val viewModel: ChatViewModel,
    private val appViewModel: AppViewModel,
) : () -> Boolean {
    override fun invoke(): Boolean {
        return applyInlineCard(card, idx, viewModel, appViewModel)
    }
}

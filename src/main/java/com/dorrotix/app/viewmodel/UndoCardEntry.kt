/*
 * Puts in the undo result card and uses its title as the entry's text.
 */
package com.dorrotix.app.viewmodel

import com.dorrotix.app.data.action.CardSpec

internal class UndoCardEntry(private val card: CardSpec) : (ChatEntry) -> ChatEntry {
    override fun invoke(it: ChatEntry) = it.copy(content = card.title, card = card) }

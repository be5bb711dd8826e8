/*
 * Appends a streamed chunk to entry content, then cleans the whole combined text.
 */
package com.dorrotix.app.viewmodel

import com.dorrotix.app.ui.components.SafeText

internal class AppendDeltaEntry(private val text: String) : (ChatEntry) -> ChatEntry {
    override fun invoke(it: ChatEntry) = it.copy(content = SafeText.cleanAiText(it.content + text))
}

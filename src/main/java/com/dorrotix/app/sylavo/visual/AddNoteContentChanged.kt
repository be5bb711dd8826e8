/*
 * Copies every content edit into shared state; the save step trims it later.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.runtime.MutableState

internal class AddNoteContentChanged(
    private val contentState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        contentState.value = text
    }
}

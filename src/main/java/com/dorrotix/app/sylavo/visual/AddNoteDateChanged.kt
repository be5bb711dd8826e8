/*
 * Stores each date edit as typed; AddNoteSaveAction trims it when saving.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.runtime.MutableState

internal class AddNoteDateChanged(
    private val dateState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        dateState.value = text
    }
}

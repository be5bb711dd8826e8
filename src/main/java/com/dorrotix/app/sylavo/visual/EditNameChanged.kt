/*
 * Writes each name edit into state as typed; a blank name is ignored on save.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.runtime.MutableState

internal class EditNameChanged(
    private val nameState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        nameState.value = text
    }
}

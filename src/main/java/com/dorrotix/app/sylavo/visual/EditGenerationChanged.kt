/*
 * Stores each generation edit as typed; EditMemberSaveAction trims it when building the member.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.runtime.MutableState

internal class EditGenerationChanged(
    private val generationState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        generationState.value = text
    }
}

/*
 * Keeps the bio state in step with each edit; trimming happens on save.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.runtime.MutableState

internal class EditBioChanged(
    private val bioState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        bioState.value = text
    }
}

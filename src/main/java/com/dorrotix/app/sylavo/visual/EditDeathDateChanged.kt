/*
 * Writes each death date edit into state; it is trimmed when the member is saved.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.runtime.MutableState

internal class EditDeathDateChanged(
    private val deathDateState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        deathDateState.value = text
    }
}

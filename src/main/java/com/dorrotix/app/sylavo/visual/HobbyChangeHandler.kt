/*
 * Writes each new hobby text into hobbyState unchanged, so the field and the state stay in step.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.runtime.MutableState

private class HobbyChangeHandler(
    private val hobbyState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        hobbyState.value = value
    }
}

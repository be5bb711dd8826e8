/*
 * Writes each new personality text into personalityState unchanged, so the field and the state
 * stay in step.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.runtime.MutableState

private class PersonalityChangeHandler(
    private val personalityState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        personalityState.value = value
    }
}

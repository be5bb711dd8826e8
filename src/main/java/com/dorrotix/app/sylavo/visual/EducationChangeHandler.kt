/*
 * Writes each new education text into educationState unchanged, so the field and the state stay in
 * step.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.runtime.MutableState

private class EducationChangeHandler(
    private val educationState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        educationState.value = value
    }
}

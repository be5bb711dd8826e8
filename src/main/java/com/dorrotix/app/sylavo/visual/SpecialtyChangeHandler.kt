/*
 * Writes each new specialty text into specialtyState unchanged, so the field and the state stay in
 * step.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.runtime.MutableState

private class SpecialtyChangeHandler(
    private val specialtyState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        specialtyState.value = value
    }
}

/*
 * Writes each new hometown text into hometownState unchanged, so the field and the state stay in
 * step.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.runtime.MutableState

private class HometownChangeHandler(
    private val hometownState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        hometownState.value = value
    }
}

/*
 * Writes each new text value into the glucose state unchanged, without parsing it.
 */
package com.dorrotix.app.ui.screens.sylavo

import androidx.compose.runtime.MutableState

private class SetGlucoseAction(private val glucose: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        glucose.value = value
    }
}

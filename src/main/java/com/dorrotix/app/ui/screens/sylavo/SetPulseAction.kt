/*
 * Writes each new text value into the pulse state unchanged, without parsing it.
 */
package com.dorrotix.app.ui.screens.sylavo

import androidx.compose.runtime.MutableState

private class SetPulseAction(private val pulse: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        pulse.value = value
    }
}

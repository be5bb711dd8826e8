/*
 * Writes each new text value into the steps state unchanged, without parsing it.
 */
package com.dorrotix.app.ui.screens.sylavo

import androidx.compose.runtime.MutableState

private class SetStepsAction(private val steps: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        steps.value = value
    }
}

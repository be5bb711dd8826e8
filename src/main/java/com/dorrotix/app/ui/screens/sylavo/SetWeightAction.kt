/*
 * Writes each new text value into the weight state unchanged, without parsing it.
 */
package com.dorrotix.app.ui.screens.sylavo

import androidx.compose.runtime.MutableState

private class SetWeightAction(private val weight: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        weight.value = value
    }
}

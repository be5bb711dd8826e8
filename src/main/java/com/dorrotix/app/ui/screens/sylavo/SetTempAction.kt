/*
 * Writes each new text value into the temp state unchanged, without parsing it.
 */
package com.dorrotix.app.ui.screens.sylavo

import androidx.compose.runtime.MutableState

private class SetTempAction(private val temp: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        temp.value = value
    }
}

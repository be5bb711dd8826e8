package com.dorrotix.app.ui.screens.sylavo

import androidx.compose.runtime.MutableState

/**
 * Sets showHealthExtra to true on every call, whatever its current value is.
 */
private class ShowHealthExtraAction(private val showHealthExtra: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showHealthExtra.value = true
    }
}

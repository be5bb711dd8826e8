package com.dorrotix.app.ui.screens.sylavo

import androidx.compose.runtime.MutableState

/**
 * Sets showHealthExtra to false on every call, whatever its current value is.
 */
private class HideHealthExtraAction(private val showHealthExtra: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showHealthExtra.value = false
    }
}

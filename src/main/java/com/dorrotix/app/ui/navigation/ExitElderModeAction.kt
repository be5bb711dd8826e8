/*
 * Sets the shared elder-mode state to false, so observing UI leaves elder mode.
 */
package com.dorrotix.app.ui.navigation

import androidx.compose.runtime.MutableState

internal class ExitElderModeAction(
    private val isElderMode: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isElderMode.value = false
    }
}

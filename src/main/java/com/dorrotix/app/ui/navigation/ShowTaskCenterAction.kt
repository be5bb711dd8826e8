/*
 * Sets the shared showTaskCenter flag to true, and this callback never clears it.
 */
package com.dorrotix.app.ui.navigation

import androidx.compose.runtime.MutableState

internal class ShowTaskCenterAction(private val showTaskCenter: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showTaskCenter.value = true
    }
}

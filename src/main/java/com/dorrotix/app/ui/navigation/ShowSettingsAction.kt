/*
 * Sets the shared showSettings flag to true, and repeated calls leave it true.
 */
package com.dorrotix.app.ui.navigation

import androidx.compose.runtime.MutableState

internal class ShowSettingsAction(private val showSettings: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showSettings.value = true
    }
}

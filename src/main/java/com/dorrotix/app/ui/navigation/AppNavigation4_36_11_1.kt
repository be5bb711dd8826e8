/*
 * Sets the shared showSettings flag to true, and repeated calls leave it true.
 */
package com.dorrotix.app.ui.navigation

import androidx.compose.runtime.MutableState

internal class AppNavigation4_36_11_1(private val showSettings: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showSettings.value = true
    }
}

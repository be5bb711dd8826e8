/*
 * Sets showLogoutDialog to true; AppNavigation4_33_1 and both dialog buttons clear it.
 */
package com.dorrotix.app.ui.navigation

import androidx.compose.runtime.MutableState

internal class AppNavigation4_36_12_1(private val showLogoutDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showLogoutDialog.value = true
    }
}

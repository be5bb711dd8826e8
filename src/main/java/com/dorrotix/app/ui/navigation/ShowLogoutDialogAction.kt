/*
 * Sets showLogoutDialog to true; HideLogoutDialogAction and both dialog buttons clear it.
 */
package com.dorrotix.app.ui.navigation

import androidx.compose.runtime.MutableState

internal class ShowLogoutDialogAction(private val showLogoutDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showLogoutDialog.value = true
    }
}

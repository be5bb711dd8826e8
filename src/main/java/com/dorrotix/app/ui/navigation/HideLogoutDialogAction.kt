/*
 * Hides the logout dialog by setting the shared showLogoutDialog flag to false.
 */
package com.dorrotix.app.ui.navigation

import androidx.compose.runtime.MutableState

internal class HideLogoutDialogAction(private val showLogoutDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showLogoutDialog.value = false
    }
}

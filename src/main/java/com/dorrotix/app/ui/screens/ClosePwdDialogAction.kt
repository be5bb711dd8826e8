/*
 * Dismiss handler that hides the password dialog by clearing its flag.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState

internal class ClosePwdDialogAction(
    private val showPwdDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() { showPwdDialog.value = false }
}

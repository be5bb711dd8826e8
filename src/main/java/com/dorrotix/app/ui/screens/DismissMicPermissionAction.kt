/*
 * Closes the mic permission dialog by clearing its shared flag, with no other effect.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState

private class DismissMicPermissionAction(
    private val showMicPermissionDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showMicPermissionDialog.value = false
    }
}

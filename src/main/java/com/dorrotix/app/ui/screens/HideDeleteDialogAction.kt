/*
 * A callback that closes the delete confirmation dialog by clearing its shared flag.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState

private class HideDeleteDialogAction(private val showDeleteDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { showDeleteDialog.value = false }
}

/*
 * A callback that opens the delete confirmation dialog by setting its shared flag.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState

private class ShowDeleteDialogAction(private val showDeleteDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { showDeleteDialog.value = true }
}

/*
 * Confirm handler for the delete-account dialog: it closes the dialog first, then asks the view
 * model to delete the account, with DeleteAccountResultToast as the callback.
 */
package com.dorrotix.app.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.dorrotix.app.viewmodel.AppViewModel

private class DeleteAccountAction(
    private val viewModel: AppViewModel,
    private val showDeleteAccountDialogState: MutableState<Boolean>,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        showDeleteAccountDialogState.value = false
        viewModel.deleteAccount(
            DeleteAccountResultToast(context),
        )
    }
}

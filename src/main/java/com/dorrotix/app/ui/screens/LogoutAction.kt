/*
 * Logout choice that keeps local data: it hides the logout dialog, logs out through the view model
 * and shows a short confirmation toast.
 */
package com.dorrotix.app.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.dorrotix.app.viewmodel.AppViewModel

private class LogoutAction(
    private val viewModel: AppViewModel,
    private val context: Context,
    private val showLogoutDialogState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // This is the same dialog flag that LogoutAndClearAction clears, so either choice closes
        // one shared dialog.
        showLogoutDialogState.value = false
        viewModel.logout()
        Toast.makeText(context, "已退出（本机数据保留）", Toast.LENGTH_SHORT).show()
    }
}

/*
 * Logout choice that also wipes local data: it hides the logout dialog, calls the view model's
 * logout-and-clear, then shows a short confirmation toast.
 */
package com.dorrotix.app.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.dorrotix.app.viewmodel.AppViewModel

private class LogoutAndClearAction(
    private val viewModel: AppViewModel,
    private val context: Context,
    private val showLogoutDialogState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showLogoutDialogState.value = false
        viewModel.logoutAndClearData()
        // The toast is shown straight after the call and does not depend on any result.
        Toast.makeText(context, "已退出并删除本机数据", Toast.LENGTH_SHORT).show()
    }
}

/*
 * Confirms the deletion. It closes the dialog, clears the data through the view model, and shows a
 * short toast. Last, it bumps refreshKey so that content keyed on it reloads.
 */
package com.dorrotix.app.ui.screens

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.dorrotix.app.viewmodel.AppViewModel

private class ClearLocalDataAction(private val viewModel: AppViewModel, private val context: Context, private val showDeleteDialog: MutableState<Boolean>, private val refreshKey: MutableState<Int>) : () -> Unit {
    /**
     * refreshKey is read and then written back one higher, for example from 3 to 4. Any new value
     * restarts effects keyed on it.
     */
    override fun invoke() { showDeleteDialog.value = false; viewModel.logoutAndClearData(); Toast.makeText(context, "已清空本机数据", Toast.LENGTH_SHORT).show(); val k = refreshKey.value; refreshKey.value = k + 1 }
}

/*
 * Logout choice that also wipes local data: it hides the logout dialog, calls the view model's
 * logout-and-clear, then shows a short confirmation toast.
 */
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

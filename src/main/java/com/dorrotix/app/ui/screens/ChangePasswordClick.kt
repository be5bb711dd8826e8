/*
 * Opens the change-password dialog, but only for a logged-in user. Otherwise it shows a short
 * toast and returns, leaving both fields and the dialog flag unchanged.
 */
package com.dorrotix.app.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.dorrotix.app.viewmodel.AppViewModel

class ChangePasswordClick(
    private val viewModel: AppViewModel,
    private val context: Context,
    private val newPwd: MutableState<String>,
    private val newPwd2: MutableState<String>,
    private val showPwdDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        if (!viewModel.loggedIn.value) { Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show(); return }
        // Both fields are cleared before the dialog appears, so text from an earlier attempt never
        // reappears.
        newPwd.value = ""
        newPwd2.value = ""
        showPwdDialog.value = true
    }
}

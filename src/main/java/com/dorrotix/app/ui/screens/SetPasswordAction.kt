/*
 * Click handler that saves a new password for a pending phone login. It marks saving, then
 * launches a coroutine on the given scope that passes the pending token, phone and SMS code to the
 * view model. On success it closes the dialog, drops the pending login and completes login with
 * the pending result's phone and token.
 */
package com.dorrotix.app.ui.screens

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.dorrotix.app.data.auth.AuthApi
import com.dorrotix.app.viewmodel.AppViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SetPasswordAction(
    private val scope: CoroutineScope,
    private val savingPwd: MutableState<Boolean>,
    private val viewModel: AppViewModel,
    private val pending: AuthApi.AuthResult,
    private val context: Context,
    private val newPwd: MutableState<String>,
    private val phone: MutableState<String>,
    private val code: MutableState<String>,
    private val showSetPwdDialog: MutableState<Boolean>,
    private val pendingLogin: MutableState<AuthApi.AuthResult?>,
) : () -> Unit {
    override fun invoke() {
        savingPwd.value = true
        scope.launch {
            val err = viewModel.setPassword(newPwd.value, pending.token, phone.value, code.value)
            savingPwd.value = false
            // An empty error string means the password was saved; on any other string the dialog
            // stays open and the error is toasted.
            if (err.isEmpty()) {
                Toast.makeText(context, "密码设置成功", Toast.LENGTH_SHORT).show()
                showSetPwdDialog.value = false
                pendingLogin.value = null
                viewModel.onLoginSuccess("phone", phone = pending.phone, token = pending.token)
            } else {
                Toast.makeText(context, err, Toast.LENGTH_LONG).show()
            }
        }
    }
}

/*
 * Completes a pending phone login without calling setPassword. It hides the dialog, clears the
 * pending login, and reports success to the view model with the pending phone and token, as
 * SetPasswordAction does on success.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState

import com.dorrotix.app.data.auth.AuthApi
import com.dorrotix.app.viewmodel.AppViewModel

internal class FinishSetPasswordAction(
    private val viewModel: AppViewModel,
    private val pending: AuthApi.AuthResult,
    private val showSetPwdDialog: MutableState<Boolean>,
    private val pendingLogin: MutableState<AuthApi.AuthResult?>,
) : () -> Unit {
    override fun invoke() {
        showSetPwdDialog.value = false
        pendingLogin.value = null
        viewModel.onLoginSuccess("phone", phone = pending.phone, token = pending.token)
    }
}

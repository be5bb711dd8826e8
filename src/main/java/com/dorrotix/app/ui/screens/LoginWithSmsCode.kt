/*
 * Logs in with the phone and SMS code held in state and clears the logging-in flag. A successful
 * result goes to finishSmsLogin; otherwise its message is shown in a toast.
 */
package com.dorrotix.app.ui.screens

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.dorrotix.app.data.auth.AuthApi

internal suspend fun loginWithSmsCode(
    finishSmsLogin: (AuthApi.AuthResult) -> Unit,
    context: Context,
    phone: MutableState<String>,
    code: MutableState<String>,
    loggingIn: MutableState<Boolean>,
) {
    val r = AuthApi.login(phone.value, code.value)
    loggingIn.value = false
    if (r.ok) finishSmsLogin(r) else Toast.makeText(context, r.message, Toast.LENGTH_LONG).show()
}

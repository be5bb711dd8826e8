/*
 * Callback for a finished login: it clears the logging-in flag and shows the result's message in a
 * long toast only when the result is not ok.
 */
package com.dorrotix.app.ui.screens

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.dorrotix.app.data.auth.AuthApi

internal class LoginResultHandler(
    private val context: Context,
    private val loggingIn: MutableState<Boolean>,
) : (AuthApi.AuthResult) -> Unit {
    override fun invoke(r: AuthApi.AuthResult) {
        loggingIn.value = false
        if (!r.ok) Toast.makeText(context, r.message, Toast.LENGTH_LONG).show()
    }
}

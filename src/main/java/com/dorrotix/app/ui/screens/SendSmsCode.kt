/*
 * Requests an SMS code for the entered phone. It refreshes the captcha when no captcha text has
 * been entered, stops with a toast when a required captcha is still blank, and otherwise calls
 * AuthApi and reports the reply. The sending flag is cleared on both the blank-captcha path and
 * the reply path.
 */
package com.dorrotix.app.ui.screens

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.dorrotix.app.data.auth.AuthApi

internal suspend fun sendSmsCode(
    refreshCaptcha: suspend () -> Unit,
    context: Context,
    captchaRequired: MutableState<Boolean>,
    captchaInput: MutableState<String>,
    sending: MutableState<Boolean>,
    phone: MutableState<String>,
    captchaId: MutableState<String>,
    countdown: MutableState<Int>,
) {
    if (captchaInput.value.isBlank()) {
        refreshCaptcha()
    }
    if (captchaRequired.value && captchaInput.value.isBlank()) {
        sending.value = false
        Toast.makeText(context, "请先输入图片验证码", Toast.LENGTH_SHORT).show()
        return
    }
    val err = AuthApi.sendSmsCode(phone.value, captchaId.value, captchaInput.value)
    sending.value = false
    // An empty error string means the code was sent, so the 60-second countdown starts and the
    // used captcha text is cleared.
    if (err.isEmpty()) {
        countdown.value = 60
        captchaInput.value = ""
        Toast.makeText(context, "验证码已发送", Toast.LENGTH_SHORT).show()
    } else {
        Toast.makeText(context, err, Toast.LENGTH_LONG).show()
        if (captchaRequired.value) {
            captchaInput.value = ""
            refreshCaptcha()
        }
    }
}

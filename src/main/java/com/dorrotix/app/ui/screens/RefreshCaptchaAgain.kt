/*
 * Runs the given captcha-refresh callback once and suspends until it finishes.
 */
package com.dorrotix.app.ui.screens

internal suspend fun refreshCaptchaAgain(refreshCaptcha: suspend () -> Unit) {
    refreshCaptcha()
}

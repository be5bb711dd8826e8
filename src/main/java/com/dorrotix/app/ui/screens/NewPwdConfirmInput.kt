/*
 * Change handler for the repeated-password field, kept in its own state so a rejected edit keeps
 * the old text.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState

private class NewPwdConfirmInput(
    private val newPwd2State: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        // Input longer than 20 characters is ignored.
        if (it.length <= 20) {
            newPwd2State.value = it
        }
    }
}

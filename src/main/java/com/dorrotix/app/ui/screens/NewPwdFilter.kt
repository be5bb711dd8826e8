/*
 * Stores typed new-password text only when it is at most 20 characters.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState

internal class NewPwdFilter(
    private val newPwd: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        if (it.length <= 20) newPwd.value = it
    }
}

/*
 * Stores typed confirmation text only when at most 20 characters; longer edits are dropped.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState

internal class ConfirmPwdFilter(
    private val confirmPwd: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        if (it.length <= 20) confirmPwd.value = it
    }
}

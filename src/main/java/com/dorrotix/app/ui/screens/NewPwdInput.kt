/*
 * Change handler that copies each accepted edit into the new-password state; a rejected edit
 * leaves the previous text showing.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState

private class NewPwdInput(
    private val newPwdState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        // Input longer than 20 characters is ignored.
        if (it.length <= 20) {
            newPwdState.value = it
        }
    }
}

/*
 * Change handler that writes accepted nickname edits into the state that SaveProfileAction later
 * reads.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState

private class NicknameInput(
    private val nicknameState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        // Input longer than 12 characters is ignored.
        if (it.length <= 12) {
            nicknameState.value = it
        }
    }
}

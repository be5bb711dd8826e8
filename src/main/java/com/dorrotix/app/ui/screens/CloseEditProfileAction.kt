/*
 * Dismisses the profile editor without saving by clearing its visibility flag.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState

private class CloseEditProfileAction(
    private val showEditProfileState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showEditProfileState.value = false
    }
}

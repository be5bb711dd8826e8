/*
 * Opens the profile editor by raising the flag that controls its visibility.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState

private class OpenEditProfileAction(
    private val showEditProfileState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showEditProfileState.value = true
    }
}

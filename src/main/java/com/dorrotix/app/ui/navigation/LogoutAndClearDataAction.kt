/*
 * Callback that logs out and clears data through the view model, then shows the login preview.
 */
package com.dorrotix.app.ui.navigation

import androidx.compose.runtime.MutableState

import com.dorrotix.app.viewmodel.AppViewModel

private class LogoutAndClearDataAction(
    private val viewModel: AppViewModel,
    private val showLoginPreview: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // If this call throws, the preview flag stays unchanged.
        viewModel.logoutAndClearData()
        showLoginPreview.value = true
    }
}

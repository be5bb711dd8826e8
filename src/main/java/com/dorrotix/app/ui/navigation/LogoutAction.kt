/*
 * Callback that logs out through the view model and then shows the login preview.
 */
package com.dorrotix.app.ui.navigation

import androidx.compose.runtime.MutableState

import com.dorrotix.app.viewmodel.AppViewModel

private class LogoutAction(
    private val viewModel: AppViewModel,
    private val showLoginPreview: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // If this call throws, the preview flag is never set.
        viewModel.logout()
        showLoginPreview.value = true
    }
}

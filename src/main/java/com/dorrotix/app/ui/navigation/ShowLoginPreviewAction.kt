/*
 * Callback that opens the login preview by setting the shared flag to true.
 */
package com.dorrotix.app.ui.navigation

import androidx.compose.runtime.MutableState

private class ShowLoginPreviewAction(
    private val showLoginPreview: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showLoginPreview.value = true
    }
}

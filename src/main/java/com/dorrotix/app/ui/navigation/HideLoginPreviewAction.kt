/*
 * Dismiss callback that clears showLoginPreview so the preview stops showing on recomposition.
 */
package com.dorrotix.app.ui.navigation

import androidx.compose.runtime.MutableState

internal class HideLoginPreviewAction(private val showLoginPreview: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showLoginPreview.value = false
    }
}

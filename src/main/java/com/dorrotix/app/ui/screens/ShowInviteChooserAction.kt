/*
 * A callable that sets the showInviteChooser state to true on every call; it never clears it.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState

private class ShowInviteChooserAction(
    private val showInviteChooser: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showInviteChooser.value = true
    }
}

/*
 * Callback that sets the shared Compose Boolean state to true; calling it again leaves it true.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState

private class ShowRecordOnTapAction(private val showRecordDelegate: MutableState<Boolean>) : () -> Unit {
    private fun perform() {
        showRecordDelegate.value = true
    }

    override fun invoke() = perform()
}

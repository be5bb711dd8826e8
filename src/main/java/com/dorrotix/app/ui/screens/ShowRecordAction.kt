/*
 * Callback that sets a shared Compose Boolean state to true, so its readers recompose.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState

private class ShowRecordAction(private val showRecordDelegate: MutableState<Boolean>) : () -> Unit {
    private fun perform() {
        showRecordDelegate.value = true
    }

    override fun invoke() = perform()
}

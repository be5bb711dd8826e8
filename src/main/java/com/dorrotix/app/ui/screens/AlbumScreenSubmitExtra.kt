/*
 * Submits the extra text's current value, read when invoked rather than when constructed.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState

private class AlbumScreenSubmitExtra(
    private val onSubmit: (String) -> Unit,
    private val extraDelegate: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        onSubmit(extraDelegate.value)
    }
}

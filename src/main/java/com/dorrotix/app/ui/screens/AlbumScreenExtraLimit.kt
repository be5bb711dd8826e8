/*
 * Text change handler for the extra state; exactly 60 characters is accepted, while 61 keeps the
 * previous value.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState

private class AlbumScreenExtraLimit(
    private val extraDelegate: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        // Input longer than 60 characters is ignored.
        if (it.length <= 60) extraDelegate.value = it
    }
}

/*
 * Returns a handler that sets the flag to true and never clears it.
 */
package com.dorrotix.app.ui.screens.sylavo

import androidx.compose.runtime.MutableState

fun AddAlbumCardItemOnClick(
    albumDialog: MutableState<Boolean>
): () -> Unit = { albumDialog.value = true }

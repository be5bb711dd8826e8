/*
 * A callback that opens the album dialog by setting its shared flag to true.
 */
package com.dorrotix.app.ui.screens.sylavo

import androidx.compose.runtime.MutableState

private class SampleMemoryWallAlbumDialogOpener(
    private val albumDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        albumDialog.value = true
    }
}

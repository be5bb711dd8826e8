/*
 * Sets the shared album flag to true, so observing UI shows the album.
 */
package com.dorrotix.app.ui.navigation

import androidx.compose.runtime.MutableState

internal class ShowAlbumAction(private val showAlbum: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showAlbum.value = true
    }
}

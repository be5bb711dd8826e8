/*
 * Sets the shared album flag to true, with the same effect as ShowAlbumAction.
 */
package com.dorrotix.app.ui.navigation

import androidx.compose.runtime.MutableState

internal class ShowAlbumFromHomeAction(
    private val showAlbum: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showAlbum.value = true
    }
}

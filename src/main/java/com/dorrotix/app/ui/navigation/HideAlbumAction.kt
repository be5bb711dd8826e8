/*
 * Clears showAlbum, the same flag OpenChatFromAlbumAction clears before it switches tabs.
 */
package com.dorrotix.app.ui.navigation

import androidx.compose.runtime.MutableState

internal class HideAlbumAction(private val showAlbum: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showAlbum.value = false
    }
}

/*
 * Takes a prompt and stores it as a ChatLaunch, hides the album, then switches to the HOME tab,
 * all by writing shared state.
 */
package com.dorrotix.app.ui.navigation

import androidx.compose.runtime.MutableState

import com.dorrotix.app.ui.screens.ChatLaunch

internal class OpenChatFromAlbumAction(private val chatRequest: MutableState<ChatLaunch?>, private val showAlbum: MutableState<Boolean>, private val currentTab: MutableState<Tab>) : (String) -> Unit {
    override fun invoke(prompt: String) {
        // Any earlier pending request is replaced, because chatRequest holds only one value.
        chatRequest.value = ChatLaunch(prompt, true)
        showAlbum.value = false
        currentTab.value = Tab.HOME
    }
}

/*
 * Setting the shared state to false returns the animated content to the timeline home screen.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState

internal class ChatHomeCloseChat(
    private val showChat: MutableState<Boolean>,
) : () -> Unit {
        override fun invoke() {
            showChat.value = false
        }
    }

/*
 * Setting the shared state to true switches the hosting animated content to the chat view.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState

internal class ChatHomeOpenChat(
    private val showChat: MutableState<Boolean>,
) : () -> Unit {
        override fun invoke() {
            showChat.value = true
        }
    }

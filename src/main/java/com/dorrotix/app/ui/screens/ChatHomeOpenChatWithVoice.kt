/*
 * Switches to the chat view through the shared state, then calls VoiceInputRequest.request() in
 * the same click.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState

internal class ChatHomeOpenChatWithVoice(
    private val showChat: MutableState<Boolean>,
) : () -> Unit {
        override fun invoke() {
            showChat.value = true
            VoiceInputRequest.request()
        }
    }

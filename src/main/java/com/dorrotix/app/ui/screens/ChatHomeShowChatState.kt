/*
 * Each call creates a new, separate Compose state holder for whether chat is shown.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/** showChat 的初始状态：默认 false。 */
private object ChatHomeShowChatState : () -> MutableState<Boolean> {
    override fun invoke() = mutableStateOf(false)
}

/*
 * Queues a chat launch that carries a fixed opening message and switches the shared tab state to
 * home, in a single invoke.
 */
package com.dorrotix.app.ui.navigation

import androidx.compose.runtime.MutableState
import com.dorrotix.app.ui.screens.ChatLaunch

internal class OpenChatAction(
    private val chatRequest: MutableState<ChatLaunch?>,
    private val currentTab: MutableState<Tab>
) : () -> Unit {
    override fun invoke() {
        chatRequest.value = ChatLaunch("我们聊聊咱家的往事吧", false)
        currentTab.value = Tab.HOME
    }
}

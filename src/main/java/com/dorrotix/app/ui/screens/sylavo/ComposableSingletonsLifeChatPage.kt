/*
 * Holds one shared chat-input placeholder, "Say something…", drawn at 16.5sp in the muted
 * Paper.ink3 color.
 */
package com.dorrotix.app.ui.screens.sylavo

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal object `ComposableSingletons$LifeChatPageKt` {
    internal val `lambda-1`: @Composable () -> Unit = {
        Text(
            text = "说点什么…",
            color = Paper.ink3,
            fontSize = 16.5.sp
        )
    }
}

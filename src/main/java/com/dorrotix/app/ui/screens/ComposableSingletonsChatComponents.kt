/*
 * Holds fixed text slots for the chat microphone permission prompt: a gold "Go to settings" label,
 * a plain "Cancel" label and a bold "Microphone permission needed" title.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

import com.dorrotix.app.ui.theme.AppColors

object `ComposableSingletons$ChatComponentsKt` {
    internal val lambda1: @Composable RowScope.() -> Unit = @Composable {
        Text(text = "去设置", color = AppColors.brandGold)
    }

    internal val lambda2: @Composable RowScope.() -> Unit = @Composable {
        Text(text = "取消")
    }

    /**
     * It has no receiver, so it fits a plain title slot.
     */
    internal val lambda3: @Composable () -> Unit = @Composable {
        Text("需要麦克风权限", fontWeight = FontWeight.W600)
    }
}

/*
 * Shows a single text label at the sub font size with no other styling.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.dorrotix.app.ui.theme.AppType

internal val whatYouAteLabel: @Composable () -> Unit = {
    Text("吃了什么", fontSize = AppType.sub)
}

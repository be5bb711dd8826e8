/*
 * Supplies a receiverless composable that draws one fixed string at the font size AppType.sub.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.dorrotix.app.ui.theme.AppType

internal val ComposableSingletonsFamilyScreenKt5: @Composable () -> Unit = {
  Text("\u5982\uff1a\u8001\u5f20\u5bb6", fontSize = AppType.sub)
}

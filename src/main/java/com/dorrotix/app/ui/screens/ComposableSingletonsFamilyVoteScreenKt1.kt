/*
 * Supplies RowScope content that draws one fixed string at the AppType.body size and weight W600.
 * It needs a RowScope receiver to be invoked.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

import com.dorrotix.app.ui.theme.AppType

internal val ComposableSingletonsFamilyVoteScreenKt1: @Composable RowScope.() -> Unit = {
  Text("\u53d1\u8d77\u6295\u7968", fontSize = AppType.body, fontWeight = FontWeight.W600)
}

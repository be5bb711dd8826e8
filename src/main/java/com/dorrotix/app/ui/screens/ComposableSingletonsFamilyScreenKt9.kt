/*
 * Supplies a receiverless composable that draws one fixed string sized by AppType.sub; lambda_17
 * wraps it.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.dorrotix.app.ui.theme.AppType

internal val ComposableSingletonsFamilyScreenKt9: @Composable () -> Unit = {
  Text("\u5982\uff1aV9TZE7", fontSize = AppType.sub)
}

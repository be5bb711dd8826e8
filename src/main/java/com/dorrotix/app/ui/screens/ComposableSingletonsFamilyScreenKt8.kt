/*
 * Supplies a receiverless composable that draws one fixed string sized by AppType.sub; lambda_16
 * wraps it.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.dorrotix.app.ui.theme.AppType

internal val ComposableSingletonsFamilyScreenKt8: @Composable () -> Unit = {
  Text("\u9080\u8bf7\u7801", fontSize = AppType.sub)
}

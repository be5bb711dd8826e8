/*
 * Supplies a receiverless composable that draws one fixed string sized by AppType.body, with no
 * other styling set.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.dorrotix.app.ui.theme.AppType

internal val ComposableSingletonsFamilyVoteScreenKt2: @Composable () -> Unit = {
  Text("\u5982\uff1a\u6362\u4e00\u53f0\u65b0\u51b0\u7bb1", fontSize = AppType.body)
}

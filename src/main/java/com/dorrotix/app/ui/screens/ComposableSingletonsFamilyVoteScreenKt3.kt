/*
 * Supplies a receiverless composable that draws one fixed string at the AppType.body size. Its
 * digits are only part of the literal, and nothing here parses them.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.dorrotix.app.ui.theme.AppType

internal val ComposableSingletonsFamilyVoteScreenKt3: @Composable () -> Unit = {
  Text("\u5982\uff1a3999\uff08\u4e0d\u586b\u8868\u793a\u4e0d\u6d89\u53ca\u91d1\u989d\uff09", fontSize = AppType.body)
}

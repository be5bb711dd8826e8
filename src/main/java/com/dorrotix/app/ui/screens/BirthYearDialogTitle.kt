/*
 * Shows the bold heading "设置出生年份" (set birth year); with no RowScope receiver, it fills a plain
 * composable slot.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal object BirthYearDialogTitle {
  @Composable
  public operator fun invoke() {
    Text("设置出生年份", fontWeight = FontWeight.W700)
  }
}

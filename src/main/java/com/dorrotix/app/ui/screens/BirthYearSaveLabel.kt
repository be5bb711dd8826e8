/*
 * Supplies row content for a save action: the label "保存" (save) in semi-bold weight W600, with
 * default colour and size.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal object BirthYearSaveLabel {
  @Composable
  public operator fun RowScope.invoke() {
    Text("保存", fontWeight = FontWeight.W600)
  }
}

/*
 * Supplies RowScope content that draws one fixed string at font weight W600, leaving size and
 * colour at the Text defaults.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal val ComposableSingletonsFamilyScreenKt7: @Composable RowScope.() -> Unit = {
  Text("\u521b\u5efa", fontWeight = FontWeight.W600)
}

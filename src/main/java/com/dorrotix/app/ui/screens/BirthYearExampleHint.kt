/*
 * Shows the hint "例如 1965" (for example 1965) at the smaller sub text size, with no receiver
 * scope.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.dorrotix.app.ui.theme.AppType

internal object BirthYearExampleHint {
  @Composable
  public operator fun invoke() {
    Text("例如 1965", fontSize = AppType.sub)
  }
}

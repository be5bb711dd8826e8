/*
 * Draws a fixed caption ending in the digits 1965 in AppType.sub, and nothing is computed from
 * input.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.dorrotix.app.ui.theme.AppType

@Composable
internal fun BirthYearExampleLabel() {
    Text("\u5982 1965", fontSize = AppType.sub)
}

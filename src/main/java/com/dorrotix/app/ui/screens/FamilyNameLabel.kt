/*
 * Draws a fixed caption in AppType.sub, and with no receiver any composable can call it.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.dorrotix.app.ui.theme.AppType

@Composable
internal fun FamilyNameLabel() {
    Text("\u5bb6\u5ead\u540d\u79f0", fontSize = AppType.sub)
}

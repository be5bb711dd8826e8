/*
 * Draws a fixed caption in AppType.sub, and with no parameters its text never changes.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.dorrotix.app.ui.theme.AppType

@Composable
internal fun DescriptionLabel() {
    Text("\u63cf\u8ff0", fontSize = AppType.sub)
}

/*
 * Draws a fixed caption in AppType.sub, styled like the other caption labels in this package.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.dorrotix.app.ui.theme.AppType

@Composable
internal fun TitleLabel() {
    Text("\u6807\u9898", fontSize = AppType.sub)
}

/*
 * Draws a fixed label in AppType.body, and its RowScope receiver limits calls to Row-scoped
 * content such as a Button's content lambda.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.dorrotix.app.ui.theme.AppType

@Composable
internal fun RowScope.JoinFamilyOutlinedLabel() {
    Text("\u52a0\u5165\u5bb6\u5ead", fontSize = AppType.body)
}

/*
 * Draws a fixed label at FontWeight.W600 on the default text style, and the RowScope receiver
 * limits calls to Row-scoped content.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

@Composable
internal fun RowScope.FamilySaveButtonBoldLabel() {
    Text("\u4fdd\u5b58", fontWeight = FontWeight.W600)
}

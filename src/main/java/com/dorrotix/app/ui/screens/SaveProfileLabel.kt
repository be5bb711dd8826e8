package com.dorrotix.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * Holds the semibold save label. Its RowScope receiver means it can only be invoked from Row-based
 * content slots, such as button content.
 */
object SaveProfileLabel {
    val saveLabel: @Composable RowScope.() -> Unit = { Text("保存", fontWeight = FontWeight.W600) }
}

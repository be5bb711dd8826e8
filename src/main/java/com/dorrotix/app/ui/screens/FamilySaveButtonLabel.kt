/*
 * Draws the same literal as FamilySaveButtonBoldLabel but starts from AppType.body, and the
 * explicit fontWeight W600 overrides any weight set in that style.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.dorrotix.app.ui.theme.AppType

@Composable
internal fun RowScope.FamilySaveButtonLabel() {
    Text(
        "\u4fdd\u5b58",
        fontSize = AppType.body,
        fontWeight = FontWeight.W600,
    )
}

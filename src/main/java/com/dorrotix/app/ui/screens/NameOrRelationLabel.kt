/*
 * Shows one Text in AppType.sub style, its wording chosen by isSelf between two fixed strings.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.dorrotix.app.ui.theme.AppType

@Composable
internal fun NameOrRelationLabel(isSelf: Boolean) {
    Text(
        text = if (isSelf) "称呼（如：我自己）" else "名字/称呼",
        fontSize = AppType.sub
    )
}

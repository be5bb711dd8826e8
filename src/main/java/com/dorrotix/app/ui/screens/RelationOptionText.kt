/*
 * Renders one Text in AppType.sub style whose fixed string depends only on isSelf.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.dorrotix.app.ui.theme.AppType

@Composable
internal fun RelationOptionText(isSelf: Boolean) {
    Text(
        text = if (isSelf) "自己" else "如：建国",
        fontSize = AppType.sub
    )
}

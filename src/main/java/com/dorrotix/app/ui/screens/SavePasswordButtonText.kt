/*
 * Builds the save button's content lambda, reading savingPwd during composition so the label
 * switches between saving and idle text whenever the flag changes.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight

internal fun savePasswordButtonText(
    savingPwd: MutableState<Boolean>,
): @Composable RowScope.() -> Unit = {
    Text(
        if (savingPwd.value) "保存中…" else "保存",
        fontWeight = FontWeight.W600,
    )
}

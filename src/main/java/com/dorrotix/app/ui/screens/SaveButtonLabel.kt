/*
 * Button label for a row that shows saving text while savingPwd is true, and recomposes as that
 * flag changes.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight

@Composable
internal fun RowScope.SaveButtonLabel(savingPwd: MutableState<Boolean>) {
    Text(
        if (savingPwd.value) "保存中…" else "保存并登录",
        fontWeight = FontWeight.W600,
    )
}

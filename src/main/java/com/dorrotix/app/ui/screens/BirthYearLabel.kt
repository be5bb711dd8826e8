/*
 * Draws one fixed caption string in AppType.sub, taking no parameters and holding no state.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.dorrotix.app.ui.theme.AppType

@Composable
internal fun BirthYearLabel() {
    Text("\u51fa\u751f\u5e74\u4efd\uff08\u81ea\u52a8\u7b97\u5e74\u9f84\uff09", fontSize = AppType.sub)
}

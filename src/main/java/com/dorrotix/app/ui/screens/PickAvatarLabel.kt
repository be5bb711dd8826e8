/*
 * Holds a label lambda for picking an avatar from the photo album, drawn at AppType.sub size.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.dorrotix.app.ui.theme.AppType

object PickAvatarLabel {
    /**
     * The RowScope receiver lets it fill Row-based content slots such as Material3 button content.
     */
    val pickAvatarLabel: @Composable RowScope.() -> Unit = { Text("从相册选择头像", fontSize = AppType.sub) }
}

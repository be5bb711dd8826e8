/*
 * Label content for a RowScope slot reading "create family", at body size and W600 weight, with no
 * explicit color so it inherits the content color.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.dorrotix.app.ui.theme.AppType

internal val CreateFamilyButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "创建家庭",
            fontSize = AppType.body,
            fontWeight = FontWeight.W600,
        )
    }

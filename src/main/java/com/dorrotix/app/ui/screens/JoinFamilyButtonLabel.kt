/*
 * Label content for a RowScope slot reading "join", at W600 weight, with the default size and the
 * inherited content color.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal val JoinFamilyButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "加入",
            fontWeight = FontWeight.W600,
        )
    }

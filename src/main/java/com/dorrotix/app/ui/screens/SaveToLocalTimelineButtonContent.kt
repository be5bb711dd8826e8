/*
 * Lays out a send icon, a small spacer and a bold label side by side as row content.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import com.dorrotix.app.ui.components.XsIcons
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType

/**
 * The RowScope receiver means the caller must supply a Row-like parent, and the icon's null
 * description leaves the label as the only accessible text.
 */
internal val saveToLocalTimelineButtonContent: @Composable RowScope.() -> Unit = {
    Icon(XsIcons.send, null, modifier = Modifier.size(AppSpacing.xl))
    Spacer(Modifier.width(AppSpacing.sm))
    Text("记到本机时间轴", fontSize = AppType.body, fontWeight = FontWeight.W700)
}

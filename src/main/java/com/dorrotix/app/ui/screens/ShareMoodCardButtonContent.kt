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

// === TreeHole ===
internal val shareMoodCardButtonContent: @Composable RowScope.() -> Unit = {
    Icon(XsIcons.send, null, modifier = Modifier.size(AppSpacing.xl))
    Spacer(Modifier.width(AppSpacing.md))
    Text("生成心情卡片分享", fontSize = AppType.body, fontWeight = FontWeight.W700)
}

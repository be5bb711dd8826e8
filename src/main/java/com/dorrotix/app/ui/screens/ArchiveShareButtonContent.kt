/*
 * Draws the share-card button's row content: a brand-tinted send icon, a fixed gap and a bold
 * brand-coloured label.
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
import androidx.compose.ui.unit.dp
import com.dorrotix.app.ui.components.XsIcons
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppType

/**
 * Share-card button content: brand-tinted send icon and label.
 */
@Composable
internal fun RowScope.ArchiveShareButtonContent() {
    // The brand colour is read once and used for both the icon tint and the text, so the two
    // always match.
    val brand = AppColors.brand
    Icon(imageVector = XsIcons.send, contentDescription = null, modifier = Modifier.size(18.dp), tint = brand)
    // The 18.dp icon size and 6.dp gap are fixed values here, not the AppSpacing tokens used on
    // the album screen.
    Spacer(Modifier.width(6.dp))
    Text(text = "生成分享卡", color = brand, fontSize = AppType.sub, fontWeight = FontWeight.Bold)
}

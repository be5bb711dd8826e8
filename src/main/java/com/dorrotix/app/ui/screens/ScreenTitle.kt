/*
 * Page header of the older screens: a large title with a smaller subtitle under it, a short
 * accent bar before them and an optional action at the row's end. Also holds the bottom padding
 * those screens' lists keep free below their last item.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppShapes
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType

/** Space left free below a screen's list so its last item can scroll clear of the bottom edge. */
val ScreenBottomPadding = PaddingValues(top = AppSpacing.lg, bottom = 96.dp)

/** 页面标题：强调色短条 + 大标题 + 副标题，行尾可放一个操作。 */
@Composable
fun ScreenTitle(
    title: String,
    subtitle: String,
    accent: Color,
    action: (@Composable () -> Unit)? = null,
) {
    Row(
        Modifier.fillMaxWidth().padding(vertical = AppSpacing.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Spacer(Modifier.width(4.dp).height(36.dp).clip(AppShapes.pill).background(accent))
        Spacer(Modifier.width(AppSpacing.md))
        Column(Modifier.weight(1f)) {
            Text(title, color = AppColors.textPrimary, fontSize = AppType.title, fontWeight = FontWeight.W700)
            Text(subtitle, color = AppColors.textTertiary, fontSize = AppType.sub)
        }
        if (action != null) action()
    }
}

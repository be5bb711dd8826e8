/*
 * Draws the health screen's top bar as a single row holding an optional back button, the title, a
 * voice button and a local-storage badge. The caller owns all state: this composable only reads
 * voiceListening and passes taps to onBack and onVoice, so nothing changes on screen until the
 * caller updates those arguments.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorrotix.app.ui.components.XsIcons
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppShapes
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType

/** 顶部栏：可选返回按钮 + 标题 + 语音记录按钮 + “仅存本机”徽标。 */
@Composable
private fun HealthTopBar(
    onBack: (() -> Unit)?,
    voiceListening: Boolean = false,
    onVoice: () -> Unit = {},
) {
    // Start padding uses AppSpacing.sm while end padding uses the wider AppSpacing.pageH, so the
    // two edges are not symmetric.
    Row(
        Modifier
            .fillMaxWidth()
            .padding(
                start = AppSpacing.sm, top = AppSpacing.sm,
                end = AppSpacing.pageH, bottom = AppSpacing.xxs,
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null onBack drops both the back button and its spacer, so the title begins right at
        // the row's start padding.
        if (onBack != null) {
            Box(
                Modifier.size(44.dp).clip(CircleShape)
                    .background(Color.White.copy(alpha = 0.72f))
                    .clickable(onClick = onBack),
                contentAlignment = Alignment.Center,
            ) {
                // The icon's size reuses the spacing token AppSpacing.pageH rather than a fixed dp
                // value.
                Icon(
                    XsIcons.back, contentDescription = "返回", modifier = Modifier.size(AppSpacing.pageH),
                    tint = AppColors.textSecondary,
                )
            }
            Spacer(Modifier.width(AppSpacing.lg))
        }
        Text(
            "生理指标", color = AppColors.textPrimary, fontSize = AppType.title,
            fontWeight = FontWeight.W700,
        )
        // This weighted spacer takes all leftover width, which pushes the mic button and badge to
        // the end of the row; without it they would sit right after the title.
        Spacer(Modifier.weight(1f))
        // The background and the tint below both depend on voiceListening, and a tap does not
        // change that value. With the default onVoice the button still responds to taps but does
        // nothing.
        Box(
            Modifier.size(44.dp).clip(CircleShape)
                .background(if (voiceListening) AppColors.brandSoft else Color.White.copy(alpha = 0.72f))
                .clickable(onClick = onVoice),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                XsIcons.mic, contentDescription = "语音记录生理指标", modifier = Modifier.size(20.dp),
                tint = if (voiceListening) AppColors.brand else AppColors.textSecondary,
            )
        }
        Spacer(Modifier.width(AppSpacing.sm))
        Row(
            Modifier.clip(AppShapes.pill).background(Color.White)
                .border(AppSpacing.hairline, AppColors.cardBorder, AppShapes.pill)
                .padding(horizontal = AppSpacing.lg, vertical = AppSpacing.sm),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The description is null because the text beside it already states the meaning, so
            // accessibility services read only that text.
            Icon(
                XsIcons.shield, contentDescription = null, modifier = Modifier.size(17.dp),
                tint = AppColors.textSecondary,
            )
            Spacer(Modifier.width(7.dp))
            Text("仅存本机", color = AppColors.textSecondary, fontSize = AppType.caption, fontWeight = FontWeight.W600)
        }
    }
}

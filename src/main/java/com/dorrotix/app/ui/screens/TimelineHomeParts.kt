/*
 * The two small parts the timeline home's list items call: a section heading with an optional
 * trailing action, and a round family avatar with a caption (the invite avatar shows "+").
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppType

/** 分区标题：左侧标题，右侧可选的文字入口（action 与 onAction 都给出时才显示）。 */
@Composable
internal fun HomeSectionTitle(title: String, action: String?, onAction: (() -> Unit)?) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(title, color = AppColors.textPrimary, fontSize = AppType.cardTitle, fontWeight = FontWeight.W700,
            modifier = Modifier.weight(1f))
        if (action != null && onAction != null) {
            Text(action, color = AppColors.brand, fontSize = AppType.sub, fontWeight = FontWeight.W600,
                modifier = Modifier.clickable(onClick = onAction))
        }
    }
}

/** 家人头像：圆形首字 + 下方称呼；invite 为邀请位，描边不填色。 */
@Composable
internal fun HomeFamilyAvatar(initial: String, caption: String, invite: Boolean = false, onClick: () -> Unit) {
    Column(Modifier.clickable(onClick = onClick), horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top) {
        Box(
            Modifier.size(52.dp).clip(CircleShape)
                .then(if (invite) Modifier.border(1.dp, AppColors.brand, CircleShape) else Modifier.background(AppColors.bgSection)),
            contentAlignment = Alignment.Center
        ) {
            Text(initial, color = if (invite) AppColors.brand else AppColors.textPrimary, fontSize = AppType.cardTitle,
                fontWeight = FontWeight.W700)
        }
        Spacer(Modifier.height(6.dp))
        Text(caption, color = AppColors.textSecondary, fontSize = AppType.caption, maxLines = 1)
    }
}

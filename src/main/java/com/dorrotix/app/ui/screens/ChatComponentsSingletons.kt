/*
 * Holds shared composable content bodies: three RowScope labels that each draw a 13 dp icon tinted
 * with the secondary text colour, an extra-small spacer and a sub-size caption, plus one plain
 * text body. Being top-level values, each is created once and reused at every call site.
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
import androidx.compose.ui.unit.dp

import com.dorrotix.app.ui.components.XsIcons
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType

/**
 * Share label; the RowScope receiver means it only fits slots that supply a Row, such as a
 * Material 3 button's content.
 */
internal val lambda5: @Composable RowScope.() -> Unit = {
    Icon(XsIcons.share, null, modifier = Modifier.size(13.dp), tint = AppColors.textSecondary)
    Spacer(Modifier.width(AppSpacing.xs))
    Text("分享", color = AppColors.textSecondary, fontSize = AppType.sub)
}

/**
 * Copy label, same layout as the share label.
 */
internal val lambda6: @Composable RowScope.() -> Unit = {
    Icon(XsIcons.copy, null, modifier = Modifier.size(13.dp), tint = AppColors.textSecondary)
    Spacer(Modifier.width(AppSpacing.xs))
    Text("复制", color = AppColors.textSecondary, fontSize = AppType.sub)
}

/**
 * Read-aloud label, same layout.
 */
internal val lambda7: @Composable RowScope.() -> Unit = {
    Icon(XsIcons.volume, null, modifier = Modifier.size(13.dp), tint = AppColors.textSecondary)
    Spacer(Modifier.width(AppSpacing.xs))
    Text("朗读", color = AppColors.textSecondary, fontSize = AppType.sub)
}

/**
 * Has no RowScope receiver, so it suits a dialog text slot; it explains that voice input needs the
 * microphone and asks the user to grant it in system settings.
 */
internal val lambda4: @Composable () -> Unit = {
    Text("语音输入需要用到麦克风，把你说的话转成文字，方便不会打字的家人使用。\n\n你可以在系统设置里开启权限后重试。")
}

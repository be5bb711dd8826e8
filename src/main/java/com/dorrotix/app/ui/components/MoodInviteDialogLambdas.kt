/*
 * Composable labels for the mood invite dialog's buttons and message field, kept as top-level
 * values so each is a single lambda instance shared by every caller.
 */
package com.dorrotix.app.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppType

/**
 * The RowScope receiver matches the Material3 button content slot type, so it can be passed as
 * button content directly.
 */
internal val moodInviteCancelLabel: @Composable RowScope.() -> Unit = {
    Text("取消", color = AppColors.textSecondary)
}

internal val moodInviteCreateFamilyLabel: @Composable RowScope.() -> Unit = {
    Text("去创建家庭", fontWeight = FontWeight.W600)
}

internal val moodInviteMessageLabel: @Composable () -> Unit = {
    Text("想写在卡上的一句话（可编辑）", fontSize = AppType.sub)
}

internal val moodInviteEditCancelLabel: @Composable RowScope.() -> Unit = {
    Text("取消", color = AppColors.textSecondary)
}

/*
 * Lays out three settings rows separated by thin dividers, each with a label, a subtitle and a
 * control supplied by that row's trailing lambda. This class only forwards the two State<Boolean>
 * values, the ChatViewModel and the Context to the first two controls and reads none of them
 * itself. The third control takes no arguments.
 */
package app.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ai2.ChatViewModel
import app.ui.navigation.ScreenContent
import com.dorrotix.app.ui.theme.AppColors

/**
 * 设置页卡片内容
 */
class SettingsCardContent(
    private val darkModeState: State<Boolean>,
    private val viewModel: ChatViewModel,
    private val biometricState: State<Boolean>,
    private val context: Context
) {
    @Composable
    operator fun ColumnScope.invoke() {
        Column(
            modifier = Modifier.padding(horizontal = 4.dp, vertical = 8.dp)
        ) {
            SettingRow(
                label = "🌙 深色模式",
                subtitle = "跟随系统配色切换"
            ) {
                ScreenContent(darkModeState = darkModeState, viewModel = viewModel)
            }
            // The 0.5.dp divider is inset 16.dp on each side, so it stops short of the card edges,
            // and the same divider is repeated before the third row.
            HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp), color = AppColors.divider, thickness = 0.5.dp)
            SettingRow(
                label = "🔒 生物识别锁",
                subtitle = "开启后每次进入需验证指纹"
            ) {
                BiometricSwitchContent(biometricState = biometricState, context = context, viewModel = viewModel)
            }
            HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp), color = AppColors.divider, thickness = 0.5.dp)
            SettingRow(
                label = "🔔 每日提醒",
                subtitle = "每晚8点提醒打卡"
            ) {
                ReminderContent()
            }
        }
    }
}

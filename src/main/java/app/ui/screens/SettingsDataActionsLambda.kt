/*
 * Draws the settings block of three data actions (export, import and reset) as clickable rows with
 * inset dividers between them.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorrotix.app.ui.theme.AppColors

class SettingsDataActionsLambda {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // 数据操作行
        Column(modifier = Modifier.padding(horizontal = 4.dp, vertical = 8.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // Each row receives its own NoOpAction member as its click handler, so what a tap does
            // is decided there rather than in this class.
            ClickableRow("📤 导出健康数据", "生成 CSV 报表", NoOpAction.noOpSecond)
            // Dividers sit only between rows, with none above the first or below the last.
            HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp), thickness = 0.5.dp, color = AppColors.divider)
            ClickableRow("📥 导入数据", "从备份文件恢复", NoOpAction.noOpThird)
            HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp), thickness = 0.5.dp, color = AppColors.divider)
            ClickableRow("↺ 重置所有数据", "清空本地数据库", NoOpAction.noOpFourth)
        }
    }

    /**
     * The class has no fields, so this one shared instance renders the same rows for every caller.
     */
    companion object {
        val instance: SettingsDataActionsLambda = SettingsDataActionsLambda()
    }
}

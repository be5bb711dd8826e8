/*
 * Emits a fixed heading plus a grey placeholder message as a composable object with no parameters.
 */
package app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.ui.compose.ComposeHelpers
import com.dorrotix.app.ui.theme.AppColors

object HealthHeaderLabel : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text("❤️ 今日健康", color = AppColors.textPrimary, fontSize = 20.sp, fontWeight = FontWeight.Medium)
        // The embedded newline splits the placeholder over two lines inside one Text, whose size
        // comes from ComposeHelpers.spacedFontSize.
        Text(
            "还没有健康记录\n由你或家人在青年端录入后，这里会同步展示",
            color = AppColors.textSecondary, fontSize = ComposeHelpers.spacedFontSize(12, Modifier, 16),
        )
    }
}

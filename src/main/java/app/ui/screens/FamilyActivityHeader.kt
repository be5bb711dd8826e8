/*
 * Emits a fixed heading and two grey placeholder lines as a composable object with no parameters.
 */
package app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.ui.compose.ComposeHelpers
import com.dorrotix.app.ui.theme.AppColors

object FamilyActivityHeader : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text("👨‍👩‍👧‍👦 家人动态", color = AppColors.textPrimary, fontSize = 20.sp, fontWeight = FontWeight.Medium)
        // The font size comes from ComposeHelpers.spacedFontSize rather than a fixed sp value,
        // unlike the other two lines.
        Text("暂无家人动态", color = AppColors.textSecondary, fontSize = ComposeHelpers.spacedFontSize(8, Modifier, 20))
        Text("家人添加记录后这里会显示", color = AppColors.textSecondary, fontSize = 16.sp)
    }
}

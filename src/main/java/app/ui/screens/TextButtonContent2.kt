/*
 * Label for the save-to-memory button. The saved flag is checked before saving, so a saved entry
 * shows the done text in Tertiary even while saving is still true.
 */
package app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.dorrotix.app.ui.theme.AppColors

@Composable
fun RowScope.TextButtonContent2(saved: Boolean, saving: Boolean) = Text(
    when {
        saved -> "✓ 已存入家族大事记"
        saving -> "正在整理…"
        else -> "💾 存入家族大事记"
    },
    color = if (saved) AppColors.Tertiary else AppColors.OnPrimaryContainer,
    fontSize = 12.sp
)

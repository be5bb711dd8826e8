/*
 * Draws one of several text-button labels inside a RowScope, picked by an integer variant fixed at
 * construction. The companion exposes one named instance for each use, and each passes its own
 * variant.
 */
package app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.dorrotix.app.ui.theme.AppColors

internal class TextButtonContent(private val variant: Int) {
    @Composable
    operator fun RowScope.invoke() {
        // Variants 0 and 2 render the same back label, and 1 and 3 the same clear label. Any other
        // value, such as 6 for settingsBack, falls to the 16 sp back label.
        when (variant) {
            0 -> Text("← 返回", color = AppColors.brand, fontSize = 15.sp)
            1 -> Text("清空", color = AppColors.brand, fontSize = 14.sp)
            2 -> Text("← 返回", color = AppColors.brand, fontSize = 15.sp)
            3 -> Text("清空", color = AppColors.brand, fontSize = 14.sp)
            4 -> Text("← 退出长辈模式", color = AppColors.brand, fontSize = 18.sp)
            5 -> Text("退出登录", color = AppColors.secondary, fontSize = 14.sp)
            else -> Text("← 返回", color = AppColors.brand, fontSize = 16.sp)
        }
    }

    companion object {
        val aiNarrativeBack = TextButtonContent(0)
        val aiNarrativeClear = TextButtonContent(1)
        val chatBack = TextButtonContent(2)
        val chatClear = TextButtonContent(3)
        val elderExit = TextButtonContent(4)
        val profileLogout = TextButtonContent(5)
        val settingsBack = TextButtonContent(6)
    }
}

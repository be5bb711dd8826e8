/*
 * Holds one shared content lambda for a text button on the family page, drawing a single
 * brand-colored "+ 新增" label inside the button's RowScope.
 */
package app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.dorrotix.app.ui.theme.AppColors

object FamilyButtonLambda {
    // 家人页 TextButton 的内容
    val lambda: @Composable RowScope.() -> Unit = {
        Text("+ 新增", fontSize = 14.sp, fontWeight = FontWeight.W600, color = AppColors.brand)
    }
}

/*
 * Supplies a single grey medium-weight text as a composable that takes a RowScope, so it fits a
 * Row content slot; the scope argument itself is never used.
 */
package app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.dorrotix.app.ui.theme.AppColors

object LaterButtonLabel : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        Text("稍后再说", color = AppColors.textSecondary, fontSize = 15.sp, fontWeight = FontWeight.Medium)
    }
}

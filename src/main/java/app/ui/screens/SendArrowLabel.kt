/*
 * Renders a single bold white arrow glyph as a composable that takes a RowScope, so it fits a Row
 * content slot, and ignores the scope.
 */
package app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object SendArrowLabel : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        Text("➤", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.W700)
    }
}

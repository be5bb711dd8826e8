/*
 * Supplies a fixed 16.sp semibold save label as a RowScope extension, so it fits a Material
 * button's row content lambda.
 */
package app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * 保存按钮文字
 */
class SaveButtonLabel {
    @Composable
    operator fun RowScope.invoke() {
        Text(
            "保存",
            fontSize = 16.sp,
            fontWeight = FontWeight.W600
        )
    }
}

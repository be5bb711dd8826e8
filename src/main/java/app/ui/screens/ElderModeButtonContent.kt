/*
 * Supplies only the text of the switch-to-elder-mode button; as a RowScope extension it must be
 * called inside a Row scope, such as a button's content lambda.
 */
package app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * 『切换到长辈模式』按钮内容
 */
object ElderModeButtonContent {

    @Composable
    fun RowScope.Content() {
        Text(
            "👴 切换到长辈模式",
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium
        )
    }
}

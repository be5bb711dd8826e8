/*
 * Renders the 16 sp, medium-weight "switch to senior mode" label, with an emoji, as a button's
 * content.
 */
package app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
internal fun SeniorModeButtonContent() {
    Text(
        "👴 切换到长辈模式",
        fontSize = 16.sp,
        fontWeight = FontWeight.Medium,
    )
}

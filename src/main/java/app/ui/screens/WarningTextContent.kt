/*
 * Shows the given message after a warning-sign emoji, in 14 sp text of a fixed ARGB colour, with
 * 14 dp padding on every side.
 */
package app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun WarningTextContent(warningMessage: String) {
    Text(
        text = "⚠️ $warningMessage",
        color = Color(0xFFB3261E),
        fontSize = 14.sp,
        modifier = Modifier.padding(14.dp),
    )
}

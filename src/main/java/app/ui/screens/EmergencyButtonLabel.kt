/*
 * Provides the bold label text for the emergency help button; the RowScope receiver means it can
 * only be called inside row content, such as a button's content lambda.
 */
package app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
fun RowScope.EmergencyButtonLabel() {
    Text(
        "🚨 一键求助",
        fontSize = 22.sp,
        fontWeight = FontWeight.Bold
    )
}

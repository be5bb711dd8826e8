/*
 * Lays out three strings in one vertically centred row, as a composable that accepts a RowScope
 * but ignores it and nests its own Row instead.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class LoginMethodButtonContent(
    val title: String,
    val name: String,
    val caption: String,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // Centring vertically keeps the 20sp title, 16sp name and 12sp caption aligned on a shared
        // midline despite their different heights.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(title, fontSize = 20.sp)
            // Equal 8dp gaps separate the three texts.
            Spacer(Modifier.width(8.dp))
            Text(name,  fontSize = 16.sp, fontWeight = FontWeight.W600)
            Spacer(Modifier.width(8.dp))
            Text(caption, color = Color.White.copy(alpha = 0.85f), fontSize = 12.sp)
        }
    }
}

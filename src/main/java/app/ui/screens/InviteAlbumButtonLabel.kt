/*
 * Renders the bold 16 sp label for inviting family to a shared album inside a RowScope. The class
 * is stateless and is reached through one shared instance.
 */
package app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal class InviteAlbumButtonLabel {
    @Composable
    operator fun RowScope.invoke() {
            Text(
                "📤 邀请家人共享相册",
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }

    companion object {
        val instance = InviteAlbumButtonLabel()
    }
}

/*
 * Supplies a fixed bold 16 sp confirm-share label that is drawn inside a RowScope.
 */
package app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal class ConfirmShareButtonLabel {
    @Composable
    operator fun RowScope.invoke() {
                Text(
                    "确认共享",
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }

    companion object {
        /**
         * The class holds no state, so this one shared instance serves every caller.
         */
        val instance = ConfirmShareButtonLabel()
    }
}

/*
 * When invoked as a composable, passes the enabled flag and click callback unchanged to
 * privacyModal for kinds 0 and 1, and to a for any other kind.
 */
package app.ui.screens

import androidx.compose.runtime.Composable
import v0.a

internal class ToggleLambda(
    private val enabled: Boolean,
    private val onClick: () -> Unit,
    private val flags: Int,
    private val kind: Int,
) {
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> privacyModal(enabled, onClick)
            1 -> privacyModal(enabled, onClick)
            else -> a(enabled, onClick)
        }
    }
}

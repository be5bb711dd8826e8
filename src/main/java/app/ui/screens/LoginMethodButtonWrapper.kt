/*
 * Holds five values and forwards them to RingItem when invoked, passing color by name and the rest
 * positionally.
 */
package app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

class LoginMethodButtonWrapper(
    val text: String,
    val size: Float,
    val label: String,
    val hint: String,
    val color: Color,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        RingItem(text, size, label, hint,
            color = color)
    }
}

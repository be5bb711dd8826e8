/*
 * Wraps a LoginMethodButton call as a stored composable lambda, passing the three strings
 * positionally, spacing as containerColor and content as onClick.
 */
package app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

class ContentWrapper(
    val first: String,
    val second: String,
    val third: String,
    val spacing: Color,
    val content: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        LoginMethodButton(first, second, third,
            containerColor = spacing,
            onClick        = content)
    }
}

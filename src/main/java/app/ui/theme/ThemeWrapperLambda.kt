/*
 * Mode 0 uses LifeLineTheme; any other mode passes dark and content to u_2.a.
 */
package app.ui.theme

import androidx.compose.runtime.Composable
import w0.u_2

@Composable
fun ThemeWrapperLambda(mode: Int, dark: Boolean, content: @Composable () -> Unit) = when (mode) {
    0 -> LifeLineTheme(dark, content)
    else -> u_2.a(dark, content)
}

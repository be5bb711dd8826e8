/*
 * Forwards text, hint, enabled flag and click callback unchanged to CheckInCircle.
 */
package app.ui.screens

import androidx.compose.runtime.Composable

@Composable
fun EditableFieldLambda(text: String, hint: String, enabled: Boolean, onClick: () -> Unit) =
    CheckInCircle(text, hint, enabled, onClick)

/*
 * Signals the start of a mic press, then on release passes true only if the press ended normally
 * (not cancelled) after at least 300 ms.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.ui.geometry.Offset

@Suppress("UNUSED_PARAMETER")
private suspend fun androidx.compose.foundation.gestures.PressGestureScope.micPressAndRelease(
    offset: Offset,
    onMicPressStart: () -> Unit,
    onMicRelease: (Boolean) -> Unit,
) {
    val downAt = System.currentTimeMillis()
    onMicPressStart()
    val released = tryAwaitRelease()
    onMicRelease(released && (System.currentTimeMillis() - downAt) >= 300)
}

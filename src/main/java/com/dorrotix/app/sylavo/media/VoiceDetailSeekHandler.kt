/*
 * Turns a tap's horizontal offset into a point within the track duration, then moves the shared
 * player to it and updates the shown position together.
 */
package com.dorrotix.app.sylavo.media

import android.media.MediaPlayer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

// Seeks to the position matching the tapped fraction of the bar's width.
class VoiceDetailSeekHandler(
    private val scope: PointerInputScope,
    private val durationState: MutableState<Int>,
    private val mpState: MutableState<MediaPlayer?>,
    private val positionState: MutableState<Int>
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        // A duration of zero or less makes taps do nothing.
        if (durationState.value > 0) {
            // Taps outside the bar are clamped to 0 or 1. For example, x = 150 on a bar 300 wide
            // gives 0.5, so a duration of 60000 seeks to 30000.
            val fraction = (offset.x / scope.size.width).coerceIn(0f, 1f)
            mpState.value?.seekTo((durationState.value * fraction).toInt())
            // The position is updated even when no player is held.
            positionState.value = (durationState.value * fraction).toInt()
        }
    }
}

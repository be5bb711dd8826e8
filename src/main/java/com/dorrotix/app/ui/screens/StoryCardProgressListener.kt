/*
 * On each frame, turns the nanoseconds since startTime into a 0–1 progress over 12 seconds, and
 * sets playing to false once progress reaches 1.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

private class StoryCardProgressListener(
    private val startTime: Long,
    private val playProgress: MutableFloatState,
    private val playing: MutableState<Boolean>,
) : (Long) -> Unit {
    override fun invoke(frameTime: Long) {
        val elapsed = (frameTime - startTime) / 1_000_000_000f
        // For example, 6 seconds elapsed gives 0.5.
        val t = (elapsed / 12f).coerceAtMost(1f)
        playProgress.floatValue = t
        if (t >= 1f) playing.value = false
    }
}

/*
 * On each frame, writes the seconds since startTime into elapsed by dividing the nanosecond
 * difference, so 1.5e9 ns becomes 1.5f.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableFloatState

private class TimelineElapsedUpdater(
    private val startTime: Long,
    private val elapsed: MutableFloatState,
) : (Long) -> Unit {
    override fun invoke(frameTime: Long) {
        elapsed.floatValue = (frameTime - startTime) / 1_000_000_000f
    }
}

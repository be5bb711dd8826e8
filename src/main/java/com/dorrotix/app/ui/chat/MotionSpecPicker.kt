/*
 * Picks the animation spec for a size change: with reduced motion a zero-length tween jumps
 * straight to the target size, otherwise a lightly damped spring animates there.
 */
package com.dorrotix.app.ui.chat

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.ui.unit.IntSize

internal class MotionSpecPicker(
    private val reduceMotion: Boolean,
) : (IntSize, IntSize) -> FiniteAnimationSpec<IntSize> {
    /**
     * Both sizes are ignored; only the reduceMotion flag decides the spec.
     */
    override fun invoke(p1: IntSize, p2: IntSize): FiniteAnimationSpec<IntSize> =
        if (reduceMotion) {
            tween(durationMillis = 0)
        } else {
            spring(dampingRatio = 0.9f, stiffness = 380f)
        }
}

/*
 * Same pattern for the pop Animatable: each invoke reads pop.value when called.
 */
package com.dorrotix.app.ui.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

internal class PopReader(
    private val pop: Animatable<Float, AnimationVector1D>,
) : () -> Float {
    override fun invoke(): Float = pop.value
}

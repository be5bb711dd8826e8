/*
 * Wraps a progress Animatable as a no-argument lambda, so every call returns the value at that
 * moment.
 */
package com.dorrotix.app.ui.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

internal class ProgressReader(
    private val progress: Animatable<Float, AnimationVector1D>,
) : () -> Float {
    override fun invoke(): Float = progress.value
}

/*
 * Suspend helpers that each animate one Animatable float up to 1f with a tween, some after a fixed
 * delay first, so that coroutines launched together stagger a splash intro. Each helper returns
 * only when its animation ends, and awaitLogo returns once the logo State holds a bitmap.
 */
package com.dorrotix.app.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.ImageBitmap
import kotlinx.coroutines.delay

// Polls until the logo bitmap has been loaded.
private suspend fun awaitLogo(logo: State<ImageBitmap?>) {
    // Checks every 24 ms and never times out, so it suspends forever if the bitmap stays null.
    while (logo.value == null) delay(24)
}

internal suspend fun animateRotation(rotation: Animatable<Float, AnimationVector1D>) {
    // Runs linearly for the full 2400 ms, so the rotation turns at a constant speed.
    rotation.animateTo(
        targetValue = 1f,
        animationSpec = tween(durationMillis = 2400, easing = LinearEasing),
    )
}

internal suspend fun animateRing(ringProgress: Animatable<Float, AnimationVector1D>) {
    ringProgress.animateTo(
        targetValue = 1f,
        animationSpec = tween(durationMillis = 1150, easing = FastOutSlowInEasing),
    )
}

internal suspend fun animateMark(markAlpha: Animatable<Float, AnimationVector1D>) {
    // If all helpers start at time zero, the mark fades in over 170–810 ms.
    delay(170)
    markAlpha.animateTo(
        targetValue = 1f,
        animationSpec = tween(durationMillis = 640, easing = FastOutSlowInEasing),
    )
}

internal suspend fun animateTitleAndTrack(
    titleAlpha: Animatable<Float, AnimationVector1D>,
    trackProgress: Animatable<Float, AnimationVector1D>,
) {
    delay(720)
    titleAlpha.animateTo(
        targetValue = 1f,
        animationSpec = tween(durationMillis = 520, easing = FastOutSlowInEasing),
    )
    // Runs only after the title fade ends, so the track fills over 1240–2020 ms.
    trackProgress.animateTo(
        targetValue = 1f,
        animationSpec = tween(durationMillis = 780, easing = FastOutSlowInEasing),
    )
}

internal suspend fun animateLine(lineWidth: Animatable<Float, AnimationVector1D>) {
    // The line widens over 1020–1440 ms.
    delay(1020)
    lineWidth.animateTo(
        targetValue = 1f,
        animationSpec = tween(durationMillis = 420, easing = FastOutSlowInEasing),
    )
}

internal suspend fun animateSubtitle(subtitleAlpha: Animatable<Float, AnimationVector1D>) {
    // The subtitle fades in over 1120–1560 ms, the last fade to start.
    delay(1120)
    subtitleAlpha.animateTo(
        targetValue = 1f,
        animationSpec = tween(durationMillis = 440, easing = FastOutSlowInEasing),
    )
}

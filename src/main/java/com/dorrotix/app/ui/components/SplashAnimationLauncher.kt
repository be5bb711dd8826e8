/*
 * Starts every splash animation at once in the receiver scope, one coroutine each, with the title
 * animation also driving track.
 */
package com.dorrotix.app.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 开屏动效入口：并行启动各项动画，标题动画同时驱动 [track]；
 * 返回最后启动的副标题动画任务。
 */
internal fun CoroutineScope.launchSplashAnimations(
    rot: Animatable<Float, AnimationVector1D>,
    ringP: Animatable<Float, AnimationVector1D>,
    markA: Animatable<Float, AnimationVector1D>,
    titleA: Animatable<Float, AnimationVector1D>,
    track: Animatable<Float, AnimationVector1D>,
    lineW: Animatable<Float, AnimationVector1D>,
    subA: Animatable<Float, AnimationVector1D>,
): Job {
    launch { animateRotation(rot) }
    launch { animateRing(ringP) }
    launch { animateMark(markA) }
    launch { animateTitleAndTrack(titleA, track) }
    launch { animateLine(lineW) }

    // Only this job is returned, so joining or cancelling it leaves the other five launches
    // untouched; they stay tied to the scope.
    return launch { animateSubtitle(subA) }
}

/*
 * Supplies an animated-content transform in which new content fades in while old content fades out
 * at the same time, using default fade specs. The scope argument is not read.
 */
package app.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith

object FadeContentTransition : (AnimatedContentTransitionScope<Any?>) -> ContentTransform {
    override fun invoke(scope: AnimatedContentTransitionScope<Any?>): ContentTransform {
        val initial = fadeIn()
        val target = fadeOut()
        return initial togetherWith target
    }
}

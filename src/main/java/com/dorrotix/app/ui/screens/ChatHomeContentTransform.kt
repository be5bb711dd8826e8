/*
 * Builds the enter/exit pair that AnimatedContent runs whenever its Boolean target flips, passing
 * one direction into both offset functions.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween

import com.dorrotix.app.ui.theme.AppMotion

/**
 * 首页与聊天视图之间的切换动画。
 * reduceMotion 时只做淡入淡出，否则额外按方向水平滑动 1/6 宽度。
 */
internal class ChatHomeContentTransform(
    private val reduceMotion: Boolean,
) : (AnimatedContentTransitionScope<Boolean>) -> ContentTransform {
        override fun invoke(scope: AnimatedContentTransitionScope<Boolean>): ContentTransform {
            // A true target (showing chat) gives direction 1, so new content enters from the right
            // and old content leaves to the left; closing reverses both.
            val direction = if (scope.targetState) 1 else -1
            if (reduceMotion) {
                // Fade-out takes 160 ms against the 200 ms fade-in, so the old view clears
                // slightly before the new one settles.
                return fadeIn(tween(200, 0, AppMotion.standardEase))
                    .togetherWith(fadeOut(tween(160, 0, AppMotion.standardEase)))
            }
            // The slide-out runs 200 ms while its fade ends at 160 ms, so the exiting view is
            // already invisible for the last part of its slide.
            return (
                fadeIn(tween(200, 0, AppMotion.standardEase)) +
                    slideInHorizontally(tween(200, 0, AppMotion.standardEase), ChatHomeSlideInOffset(direction))
            ).togetherWith(
                fadeOut(tween(160, 0, AppMotion.standardEase)) +
                    slideOutHorizontally(tween(200, 0, AppMotion.standardEase), ChatHomeSlideOutOffset(direction)),
            )
        }
    }

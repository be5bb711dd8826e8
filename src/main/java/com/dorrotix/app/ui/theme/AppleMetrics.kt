/*
 * Holds fixed Dp layout sizes for the Apple skin; each value is a plain constant read directly
 * where it is used.
 */
package com.dorrotix.app.ui.theme

import androidx.compose.ui.unit.dp

/**
 * Structural layout constants for the Apple-redesign skin: corner radii, gaps,
 * hairline width, dot/ring sizes. Reference these instead of re-declaring
 * `18.dp` / `0.5.dp` / `9.dp` locally.
 */
object AppleMetrics {
    val groupGap = 20.dp
    val cardRadius = 18.dp
    val rowGap = 14.dp
    /**
     * Differs from AppSpacing.pageH, which is 22dp.
     */
    val pageH = 16.dp
    /**
     * Half of AppSpacing.hairline.
     */
    val hairline = 0.5.dp
    val cardPad = 18.dp
    val avatar = 56.dp
    val mic = 38.dp
    val ring = 64.dp
    /**
     * Stroke width for the ring.
     */
    val ringStroke = 7.dp
    val dot = 9.dp
    /** Tab bar height and glyph size. */
    val tabBarHeight = 56.dp
    val tabIcon = 24.dp
    /** Avatar in a member list-row chip — smaller than [avatar]. */
    val memberChip = 26.dp
}

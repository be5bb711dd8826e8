/*
 * Builds a glass look from two independent pieces. One is a full-size background that layers a
 * diagonal pastel gradient under two soft radial glows and draws the caller's content on top. The
 * other is a modifier that turns any element into a rounded, translucent card.
 */
package com.dorrotix.app.sylavo.glass

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun GlassBackground(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    // Offset.Infinite as the end point stretches the gradient to the bottom-right corner of
    // whatever size the box gets.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(
                Brush.linearGradient(
                    colors = listOf(
                        Color(0xFFFFF8F4),
                        Color(0xFFF7F0FF),
                        Color(0xFFFFF7F2),
                    ),
                    start = Offset.Zero,
                    end = Offset.Infinite,
                )
            ),
    ) {
        // Glow centres and radii are fixed pixels, not fractions of the size, and each colour
        // fades to a transparent copy of itself so the glow has no visible edge.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.radialGradient(
                        colors = listOf(Color(0xE6FFE2D0), Color(0x00FFE2D0)),
                        center = Offset(120f, 180f),
                        radius = 900f,
                    ),
                )
        )
        // On screens narrower than 1000 px, this centre lies past the right edge, so only part of
        // the glow shows.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.radialGradient(
                        colors = listOf(Color(0xE0D9CBFF), Color(0x00D9CBFF)),
                        center = Offset(1000f, 220f),
                        radius = 900f,
                    ),
                )
        )
        // Box draws its children in order, so content must come last to sit above both glows.
        content()
    }
}

/**
 * The shadow comes first so it draws beneath the fill, and one shape keeps shadow, fill and border
 * aligned. The alpha parameter tints only the fill; the border alpha stays 0.9.
 */
fun Modifier.glassCard(radius: Dp = 22.dp, alpha: Float = 0.9f, elevation: Dp = 10.dp): Modifier =
    this
        .shadow(
            elevation = elevation,
            shape = RoundedCornerShape(radius),
            clip = false,
            ambientColor = GC.ShadowColor,
            spotColor = GC.ShadowColor,
        )
        .background(Color.White.copy(alpha = alpha), RoundedCornerShape(radius))
        .border(1.dp, Color.White.copy(alpha = 0.9f), RoundedCornerShape(radius))

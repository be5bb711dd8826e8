package com.dorrotix.app.ui.screens

import androidx.compose.ui.graphics.Color

/** Gradient colors, accent color and greeting text of a mood theme. */
private data class MoodPalette(
    val top: Color,
    val bottom: Color,
    val accent: Color,
    val greeting: String,
)

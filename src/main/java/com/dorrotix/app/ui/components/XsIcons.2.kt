/*
 * Lets composables turn an integer mood rating into its face icon from XsIcons.
 */
package com.dorrotix.app.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * 心情五态的表情态 ImageVector。
 * 1..5 依次对应 mood1..mood5，其余取值回落到 mood3。
 */
@Composable
fun xsMoodVector(mood: Int): ImageVector = when (mood) {
    // No input throws, so a rating of 0 or 7 still shows the middle face.
    1 -> XsIcons.mood1; 2 -> XsIcons.mood2; 3 -> XsIcons.mood3
    4 -> XsIcons.mood4; 5 -> XsIcons.mood5; else -> XsIcons.mood3
}

package com.dorrotix.app.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Full color skin for the Home look, exposed via [LocalHomeSkin];
 * [isDark] marks a dark skin.
 */
data class HomeSkin(
    val bg: Color,
    val card: Color,
    val ink: Color,
    val ink2: Color,
    val ink3: Color,
    val sep: Color,
    val amber: Color,
    val amberSoft: Color,
    val amberTrack: Color,
    val green: Color,
    val onAmber: Color,
    val tabBar: Color,
    val tabSep: Color,
    val isDark: Boolean,
)

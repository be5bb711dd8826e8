/*
 * Three fixed HomeSkin palettes held as shared read-only values. LifeLineTheme provides light or
 * dark through LocalHomeSkin, depending on its dark-mode flag.
 */
package com.dorrotix.app.ui.theme

import androidx.compose.ui.graphics.Color

object HomeSkins {
    /**
     * The only skin with isDark = false. It is paired with the light Material color scheme.
     */
    val light = HomeSkin(
        bg = Color(0xFFF2F2F7),
        card = Color(0xFFFFFFFF),
        ink = Color(0xFF000000),
        ink2 = Color(0x993C3C43),
        ink3 = Color(0x4D3C3C43),
        sep = Color(0x243C3C43),
        amber = Color(0xFFC8651F),
        amberSoft = Color(0xFFF6E3D2),
        amberTrack = Color(0xFFEFE3D8),
        green = Color(0xFF2E7D4F),
        onAmber = Color(0xFFFFFFFF),
        tabBar = Color(0xDBF9F9F9),
        tabSep = Color(0x383C3C43),
        isDark = false,
    )

    /**
     * Provided both by LifeLineTheme when darkTheme is true and by LifeLineDarkTheme.
     */
    val dark = HomeSkin(
        bg = Color(0xFF101012),
        card = Color(0xFF1C1C1E),
        ink = Color(0xFFF5F5F7),
        ink2 = Color(0x99EBEBF5),
        ink3 = Color(0x52EBEBF5),
        sep = Color(0xFF38383A),
        amber = Color(0xFFE8863C),
        amberSoft = Color(0xFF3A2A1D),
        amberTrack = Color(0xFF3A3A3C),
        green = Color(0xFF4FB07A),
        onAmber = Color(0xFF1C120A),
        tabBar = Color(0xDB1C1C1E),
        tabSep = Color(0x24FFFFFF),
        isDark = true,
    )

    /**
     * A warm variant that also sets isDark = true, so code keyed on that flag treats it like
     * dark. The theme functions here only ever choose light or dark.
     */
    val glass = HomeSkin(
        bg = Color(0xFF150F0C),
        card = Color(0xFF2A1E17),
        ink = Color(0xFFF7F0E8),
        ink2 = Color(0xCCF7F0E8),
        ink3 = Color(0x99F7F0E8),
        sep = Color(0x1FFFFFFF),
        amber = Color(0xFFFFB079),
        amberSoft = Color(0x33FFB079),
        amberTrack = Color(0x26FFFFFF),
        green = Color(0xFF6FD39A),
        onAmber = Color(0xFF2A1608),
        tabBar = Color(0xE0160F0B),
        tabSep = Color(0x1FFFFFFF),
        isDark = true,
    )
}

/*
 * Three fixed HomeSkin palettes held as shared read-only values. LifeLineTheme provides light or
 * dark through LocalHomeSkin, depending on its dark-mode flag.
 */
package com.dorrotix.app.ui.theme

import androidx.compose.ui.graphics.Color

object HomeSkins {
    /**
     * The only skin with darkPaper = false. It is paired with the light Material color scheme.
     */
    val light = HomeSkin(
        bg = Color(0xFFF2F2F7),
        bg2 = Color(0xFFFFFFFF),
        ink = Color(0xFF000000),
        ink2 = Color(0x993C3C43),
        ink3 = Color(0x4D3C3C43),
        ink4 = Color(0x243C3C43),
        card = Color(0xFFC8651F),
        card2 = Color(0xFFF6E3D2),
        green = Color(0xFFEFE3D8),
        blue = Color(0xFF2E7D4F),
        blue2 = Color(0xFFFFFFFF),
        red = Color(0xDBF9F9F9),
        red2 = Color(0x383C3C43),
        darkPaper = false,
    )

    /**
     * Provided both by LifeLineTheme when darkTheme is true and by LifeLineDarkTheme.
     */
    val dark = HomeSkin(
        bg = Color(0xFF101012),
        bg2 = Color(0xFF1C1C1E),
        ink = Color(0xFFF5F5F7),
        ink2 = Color(0x99EBEBF5),
        ink3 = Color(0x52EBEBF5),
        ink4 = Color(0xFF38383A),
        card = Color(0xFFE8863C),
        card2 = Color(0xFF3A2A1D),
        green = Color(0xFF3A3A3C),
        blue = Color(0xFF4FB07A),
        blue2 = Color(0xFF1C120A),
        red = Color(0xDB1C1C1E),
        red2 = Color(0x24FFFFFF),
        darkPaper = true,
    )

    /**
     * A warm variant that also sets darkPaper = true, so code keyed on that flag treats it like
     * dark. The theme functions here only ever choose light or dark.
     */
    val glass = HomeSkin(
        bg = Color(0xFF150F0C),
        bg2 = Color(0xFF2A1E17),
        ink = Color(0xFFF7F0E8),
        ink2 = Color(0xCCF7F0E8),
        ink3 = Color(0x99F7F0E8),
        ink4 = Color(0x1FFFFFFF),
        card = Color(0xFFFFB079),
        card2 = Color(0x33FFB079),
        green = Color(0x26FFFFFF),
        blue = Color(0xFF6FD39A),
        blue2 = Color(0xFF2A1608),
        red = Color(0xE0160F0B),
        red2 = Color(0x1FFFFFFF),
        darkPaper = true,
    )
}

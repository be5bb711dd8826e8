/*
 * Collects shared visual constants for SylaVo screens: a dark palette with light text, accent and
 * translucent glass colors, font sizes, a spacing scale from 4dp to 40dp, corner radii and element
 * sizes.
 */
package com.dorrotix.app.ui.screens.sylavo

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * SylaVo 设计令牌：颜色、字号、间距、圆角与尺寸。
 */
object Bp {
    // ── 底色 ──
    val deepSpace = Color(0xFF080B16)
    val haze = Color(0xFF141B2A)

    // ── 强调色 / 玻璃 ──
    val goldFlow = Color(0xFFD6B88C)
    val purpleFlow = Color(0xFF8F7ABF)
    val blueNode = Color(0xFF2A436B)
    /**
     * Colors are ARGB hex, so the leading byte is alpha; the glass colors stay translucent over
     * the dark base.
     */
    val glassFill = Color(0x1FFFFDF8)
    val glassBorder = Color(0x38FFFFFF)

    // ── 浅底 / 文字 ──
    val paper = Color(0xFFF7F9FC)
    val ink = Color(0xFFE9EDF5)
    /**
     * inkDim and inkDarkDim reuse their base RGB with partial alpha, dimming text without a new
     * hue.
     */
    val inkDim = Color(0x8CE9EDF5)
    /**
     * 深色文字。
     */
    val inkDark = Color(0xFF1A2233)
    val inkDarkDim = Color(0x8C1A2233)
    val warmMist = Color(0x0DFFF6EA)

    // ── 字号 ──
    val displaySize = 56.sp
    val pageTitle = 30.sp
    val subtitle = 16.sp
    val body = 16.sp
    val label = 12.sp
    val hud = 13.sp

    // ── 间距 ──
    val s4 = 4.dp
    val s8 = 8.dp
    val s12 = 12.dp
    val s16 = 16.dp
    val s20 = 20.dp
    val s24 = 24.dp
    val s32 = 32.dp
    val s40 = 40.dp

    // ── 圆角 ──
    val radiusCard = 20.dp
    val radiusHero = 24.dp
    val radiusHud = 6.dp

    // ── 描边 ──
    val hairline = 1.dp

    // ── 尺寸 ──
    val orbSize = 84.dp
    /**
     * orbSizeElder is 16dp larger than orbSize.
     */
    val orbSizeElder = 100.dp
    val nodeSmall = 48.dp
    val nodeFocus = 160.dp
}

/*
 * Standalone colour palette and text sizes for the SylaVo screens, separate from AppColors and
 * AppLine. Its text sizes go below AppLine's 17sp floor, for example caption at 13.5sp and hud at
 * 12.5sp.
 */
package com.dorrotix.app.ui.screens.sylavo

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

// ─── SylaVo 组件用的 Paper 调色板与字号 ────
object Paper {
    val bgTop = Color(0xFFFCF5EC); val bg = Color(0xFFF8F1E8); val bgBottom = Color(0xFFF4ECE2)
    val card = Color(0xFFFFFCF7); val cardSoft = Color(0xFFFBF3EA)
    val ink = Color(0xFF2B2521); val ink2 = Color(0xFF6B5F56); val ink3 = Color(0xFF9A8E83)
    /**
     * Both use ink's RGB with a low alpha byte in the ARGB literal: 0x14 for line and 0x24 for the
     * more opaque lineStrong.
     */
    val line = Color(0x142B2521); val lineStrong = Color(0x242B2521)
    val gold = Color(0xFFE8B96A); val goldLight = Color(0xFFF3D6A6); val goldInk = Color(0xFF7A5426)
    val violet = Color(0xFF8E7BD4); val violetSoft = Color(0xFFC9BEF0)
    val green = Color(0xFF7FC9A8); val blue = Color(0xFF7FA9E8); val danger = Color(0xFFB23A2E)
    val display = 48.sp; val pageTitle = 28.sp; val section = 20.sp
    val body = 16.sp; val caption = 13.5.sp; val hud = 12.5.sp
}

/*
 * Shared palette of ARGB colours; ShadowColor supplies both shadow colours in glassCard, and the
 * Surface entries are translucent whites.
 */
package com.dorrotix.app.sylavo.glass

import androidx.compose.ui.graphics.Color

object GC {
    val Brand = Color(0xFF8B57F5)
    val Brand2 = Color(0xFFBA74F5)
    val BrandDeep = Color(0xFF7542EA)
    val BrandLight = Color(0xFFEEE6FF)
    val Text = Color(0xFF25202E)
    val Secondary = Color(0xFF9A92A8)
    val Line = Color(0xFFDCCFDC)
    val Surface = Color(0xF2FFFFFF)   // white/95
    val SurfaceSoft = Color(0xE8FFFFFF)
    val ShadowColor = Color(0x1F5B4478)
}

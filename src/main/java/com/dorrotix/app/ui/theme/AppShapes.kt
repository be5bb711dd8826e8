/*
 * Corner radii and a RoundedCornerShape built from each. The shape clamps the 999dp pill radius to
 * half the smaller side, which gives a full capsule.
 */
package com.dorrotix.app.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

/**
 * 圆角系统
 * 命名：small=12dp / chip=16dp / card=20dp / pill=999dp
 */
object AppShapes {
    val radiusSmall = 12.dp
    val radiusChip = 16.dp
    val radiusCard = 20.dp
    val radiusPill = 999.dp

    val small = RoundedCornerShape(radiusSmall)
    val chip = RoundedCornerShape(radiusChip)
    val card = RoundedCornerShape(radiusCard)
    val pill = RoundedCornerShape(radiusPill)

    /** 别名 */
    val badge = small
    /**
     * These aliases share instances with small, card and chip, so changing those also changes
     * badge, tile and button.
     */
    val tile = card
    val button = chip
}

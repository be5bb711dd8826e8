/*
 * Holds ascending Dp spacing constants, from 1dp to 40dp.
 */
package com.dorrotix.app.ui.theme

import androidx.compose.ui.unit.dp

/**
 * Spacing scale.
 */
object AppSpacing {
    val hairline = 1.dp
    val xxs = 2.dp
    val xs = 4.dp
    val sm = 8.dp
    val md = 12.dp
    val lg = 16.dp
    /**
     * cardPad and pageH fall between the named steps.
     */
    val cardPad = 18.dp
    val xl = 20.dp
    val pageH = 22.dp
    val xxl = 24.dp
    val xxxl = 32.dp
    val huge = 40.dp
}

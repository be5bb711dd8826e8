/*
 * Holds font sizes in sp, from a 12.5sp caption to a 40sp number.
 */
package com.dorrotix.app.ui.theme

import androidx.compose.ui.unit.sp

/**
 * Shared font-size constants.
 */
object AppType {
    val caption = 12.5.sp
    val sub = 13.5.sp
    val body = 16.sp
    val cardTitle = 18.sp
    val section = 20.sp
    val title = 28.sp
    /** Big hero number. */
    val number = 40.sp
    /**
     * Same size as title.
     */
    val heroTitle = 28.sp
}

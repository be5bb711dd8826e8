/*
 * Builds text styles from size constants declared above them. Kotlin initializes object properties
 * in order, so the sizes must stay above the styles that read them. Every style combines a size, a
 * fixed weight, the shared tracking and an explicit line height, and the numeric styles add font
 * features.
 */
package com.dorrotix.app.ui.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

/**
 * Apple type scale. Tracking is −0.02em on every style here.
 * Numerals carry the tabular-nums feature.
 */
object AppleType {
    /**
     * Passed as fontFeatureSettings; this OpenType feature tag turns on tabular figures, so all
     * digits share one width.
     */
    const val TABULAR = "tnum"

    // Text sizes (sp).
    val largeTitle = 34.sp
    val cardTitle = 20.sp
    val body = 17.sp
    val sub = 15.sp
    val caption = 13.sp
    val number = 32.sp       // hero number
    val unit = 15.sp
    val tab = 10.sp          // tab-bar label

    /** −0.02em. */
    val tracking = (-0.02f).em

    /**
     * Line heights are set per style rather than derived; here 34sp text sits on a 40sp line.
     */
    val largeTitleStyle = TextStyle(fontSize = largeTitle, fontWeight = FontWeight.W700, letterSpacing = tracking, lineHeight = 40.sp)
    val cardTitleStyle = TextStyle(fontSize = cardTitle, fontWeight = FontWeight.W700, letterSpacing = tracking, lineHeight = 26.sp)
    val bodyStyle = TextStyle(fontSize = body, fontWeight = FontWeight.W400, letterSpacing = tracking, lineHeight = 24.sp)
    val subStyle = TextStyle(fontSize = sub, fontWeight = FontWeight.W400, letterSpacing = tracking, lineHeight = 21.sp)
    val captionStyle = TextStyle(fontSize = caption, fontWeight = FontWeight.W400, letterSpacing = tracking, lineHeight = 18.sp)
    /**
     * Same as captionStyle but W600.
     */
    val kickerStyle = TextStyle(fontSize = caption, fontWeight = FontWeight.W600, letterSpacing = tracking, lineHeight = 18.sp)

    /** Tabular-nums numeric styles. */
    val numberStyle = TextStyle(fontSize = number, fontWeight = FontWeight.W700, fontFeatureSettings = TABULAR, letterSpacing = tracking, lineHeight = 36.sp)
    /**
     * Unit label beside numberStyle, at the same size as sub.
     */
    val unitStyle = TextStyle(fontSize = unit, fontWeight = FontWeight.W600, fontFeatureSettings = TABULAR, letterSpacing = tracking, lineHeight = 20.sp)
    val numericCaptionStyle = TextStyle(fontSize = caption, fontWeight = FontWeight.W400, fontFeatureSettings = TABULAR, letterSpacing = tracking, lineHeight = 18.sp)

    /**
     * Line height is only 2sp over the 10sp tab size.
     */
    val tabStyle = TextStyle(fontSize = tab, fontWeight = FontWeight.W600, letterSpacing = tracking, lineHeight = 12.sp)
}

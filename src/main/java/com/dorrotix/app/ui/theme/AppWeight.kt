/*
 * Gives three shared FontWeight values, in ascending numeric weight: 400, 600, 700.
 */
package com.dorrotix.app.ui.theme

import androidx.compose.ui.text.font.FontWeight

/** Repeated font-weight constants. */
object AppWeight {
    val regular: FontWeight = FontWeight.W400
    val medium: FontWeight = FontWeight.W600
    val bold: FontWeight = FontWeight.W700
}

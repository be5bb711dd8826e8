/*
 * The Material typography LifeLineTheme passes to MaterialTheme, sized from the AppType scale.
 */
package com.dorrotix.app.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

/**
 * Fills six Material slots from the AppType sizes. The headline and large title are bold, the
 * medium title is semi-bold, and the body and label styles keep the default weight. Every slot not
 * listed here keeps Material's default style.
 */
val appTypography = Typography(
    headlineLarge = TextStyle(fontSize = AppType.title, fontWeight = FontWeight.W700),
    titleLarge = TextStyle(fontSize = AppType.section, fontWeight = FontWeight.W700),
    titleMedium = TextStyle(fontSize = AppType.cardTitle, fontWeight = FontWeight.W600),
    bodyLarge = TextStyle(fontSize = AppType.body),
    bodyMedium = TextStyle(fontSize = AppType.sub),
    labelSmall = TextStyle(fontSize = AppType.caption),
)

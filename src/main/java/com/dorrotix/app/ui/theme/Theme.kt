/*
 * Wraps content in MaterialTheme with the shared typography and one of two color schemes. Inside
 * that, it provides the matching HomeSkin, so content reads both palettes from one dark-or-light
 * choice. LifeLineTheme follows a flag that defaults to the system setting.
 */
package com.dorrotix.app.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider

/**
 * bgCard serves as the text color on primary, secondary and error. Any slot left unset keeps the
 * lightColorScheme default.
 */
private val LightColorScheme = lightColorScheme(
    primary = AppColors.brand,
    onPrimary = AppColors.bgCard,
    primaryContainer = AppColors.brandSoft,
    onPrimaryContainer = AppColors.brandDeep,
    secondary = AppColors.textSecondary,
    onSecondary = AppColors.bgCard,
    tertiary = AppColors.brand,
    background = AppColors.bgMain,
    onBackground = AppColors.textPrimary,
    surface = AppColors.bgCard,
    onSurface = AppColors.textPrimary,
    surfaceVariant = AppColors.bgSection,
    onSurfaceVariant = AppColors.textSecondary,
    error = AppColors.dangerAction,
    onError = AppColors.bgCard,
    outline = AppColors.border,
    outlineVariant = AppColors.divider,
)

/**
 * onError uses the dark background. The surface variant also fills primaryContainer and
 * outlineVariant.
 */
private val DarkColorScheme = darkColorScheme(
    primary = AppColors.darkBrand,
    onPrimary = AppColors.darkOnBrand,
    primaryContainer = AppColors.darkSurfaceVariant,
    onPrimaryContainer = AppColors.darkBrand,
    secondary = AppColors.darkInk2,
    onSecondary = AppColors.darkOnBrand,
    tertiary = AppColors.darkBrand,
    background = AppColors.darkBg,
    onBackground = AppColors.darkInk,
    surface = AppColors.darkSurface,
    onSurface = AppColors.darkInk,
    surfaceVariant = AppColors.darkSurfaceVariant,
    onSurfaceVariant = AppColors.darkInk2,
    error = AppColors.darkDanger,
    onError = AppColors.darkBg,
    outline = AppColors.darkBorder,
    outlineVariant = AppColors.darkSurfaceVariant,
)

/**
 * The default reads isSystemInDarkTheme(), so a change in the system mode recomposes into the
 * other pair unless the caller passes a fixed value.
 */
@Composable
fun LifeLineTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    MaterialTheme(
        colorScheme = if (darkTheme) DarkColorScheme else LightColorScheme,
        typography = appTypography,
    ) {
        // This tests the same darkTheme value as the color scheme above, so the Material colors
        // and the HomeSkin always match.
        CompositionLocalProvider(
            LocalHomeSkin provides if (darkTheme) HomeSkins.dark else HomeSkins.light,
        ) {
            content()
        }
    }
}

/** Forces the dark palette regardless of system theme. */
@Composable
fun LifeLineDarkTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = DarkColorScheme,
        typography = appTypography,
    ) {
        CompositionLocalProvider(
            LocalHomeSkin provides HomeSkins.dark,
        ) {
            content()
        }
    }
}

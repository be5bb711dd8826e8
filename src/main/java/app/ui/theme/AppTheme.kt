/*
 * Builds the light and dark Material 3 color schemes and LifeLineTheme, which picks one by the
 * dark flag and applies it to content together with AppTypography. Every color role in the light
 * scheme comes from AppColors. The dark scheme uses fixed color literals instead.
 */
package app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Surface serves as the on-color for primary, secondary and error, and Primary is the text color
 * on background and surface. Roles not listed keep the lightColorScheme defaults.
 */
private val lightColorScheme = lightColorScheme(
    primary = AppColors.Primary,
    onPrimary = AppColors.Surface,
    primaryContainer = AppColors.PrimaryContainer,
    onPrimaryContainer = AppColors.OnPrimaryContainer,
    secondary = AppColors.Secondary,
    onSecondary = AppColors.Surface,
    tertiary = AppColors.Tertiary,
    background = AppColors.Background,
    onBackground = AppColors.Primary,
    surface = AppColors.Surface,
    onSurface = AppColors.Primary,
    surfaceVariant = AppColors.Background,
    onSurfaceVariant = AppColors.Secondary,
    error = AppColors.Error,
    onError = AppColors.Surface,
    outline = AppColors.Outline,
    outlineVariant = AppColors.OutlineVariant,
)

/**
 * Roles left out here, such as the tertiary container colors, keep the library's dark defaults.
 */
private val darkColorScheme = darkColorScheme(
    primary = Color(0xFFE8E5E0),
    onPrimary = Color(0xFF1A2634),
    primaryContainer = Color(0xFF3A3228),
    onPrimaryContainer = Color(0xFFD4A054),
    secondary = Color(0xFFA8A5A0),
    onSecondary = Color(0xFF1A2634),
    tertiary = Color(0xFF6BBF8A),
    background = Color(0xFF121212),
    onBackground = Color(0xFFE8E5E0),
    surface = Color(0xFF1E1E1E),
    onSurface = Color(0xFFE8E5E0),
    surfaceVariant = Color(0xFF2C2C2C),
    onSurfaceVariant = Color(0xFFA8A5A0),
    error = Color(0xFFCF6679),
    onError = Color(0xFF121212),
    outline = Color(0xFF3A3A3A),
    outlineVariant = Color(0xFF2C2C2C),
)

@Composable
fun LifeLineTheme(dark: Boolean, content: @Composable () -> Unit) =
    MaterialTheme(
        colorScheme = if (dark) darkColorScheme else lightColorScheme,
        typography = AppTypography,
        content = content
    )

/*
 * Each surface role gets a shadow from one AppShadows elevation and one AppColors tint, used for
 * both the ambient and spot colors. Clip is left to the library default, which clips content to
 * the shape when the elevation is above zero.
 */
package com.dorrotix.app.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Shape

fun Modifier.cardShadow(shape: Shape = AppShapes.card) =
    shadow(AppShadows.l1, shape, ambientColor = AppColors.shCard, spotColor = AppColors.shCard)

fun Modifier.tileShadow(shape: Shape = AppShapes.tile) =
    shadow(AppShadows.l1, shape, ambientColor = AppColors.shTile, spotColor = AppColors.shTile)

/**
 * The default shape rounds only the bottom two corners, using the card radius.
 */
fun Modifier.heroShadow(shape: Shape = RoundedCornerShape(bottomStart = AppShapes.radiusCard, bottomEnd = AppShapes.radiusCard)) =
    shadow(AppShadows.l2, shape, ambientColor = AppColors.shHero, spotColor = AppColors.shHero)

/**
 * Uses the same default shape as cardShadow, but with the l2 elevation and the cta tint.
 */
fun Modifier.ctaShadow(shape: Shape = AppShapes.card) =
    shadow(AppShadows.l2, shape, ambientColor = AppColors.shCta, spotColor = AppColors.shCta)

/**
 * Reuses the tile tint and elevation on the button shape.
 */
fun Modifier.buttonShadow(shape: Shape = AppShapes.button) =
    shadow(AppShadows.l1, shape, ambientColor = AppColors.shTile, spotColor = AppColors.shTile)

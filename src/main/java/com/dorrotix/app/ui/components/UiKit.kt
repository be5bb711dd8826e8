/*
 * Shared Compose building blocks that wrap the material3 Icon with default sizes and tints from
 * the app theme. Every icon passes a null contentDescription, so accessibility services treat them
 * as decorative. ChevronRight and MoodFace draw vectors from XsIcons and xsMoodVector. IconBadge
 * places a caller-supplied icon on a rounded, tinted square.
 */
package com.dorrotix.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppShapes
import com.dorrotix.app.ui.theme.AppSpacing

/* ── 公用 UI 积木：IconBadge / ChevronRight / ChevronLeft / MoodFace ── */

/** 详情右箭头 — 默认 textTertiary 色，pageH 尺寸 */
@Composable
fun ChevronRight(
    tint: Color = AppColors.textTertiary,
    size: Dp = AppSpacing.pageH,
) {
    Icon(
        imageVector = XsIcons.chevron,
        contentDescription = null,
        modifier = Modifier.size(size),
        tint = tint,
    )
}

/** 返回左箭头 — 与 ChevronRight 同默认色与尺寸 */
@Composable
fun ChevronLeft(
    tint: Color = AppColors.textTertiary,
    size: Dp = AppSpacing.pageH,
) {
    Icon(
        imageVector = XsIcons.back,
        contentDescription = null,
        modifier = Modifier.size(size),
        tint = tint,
    )
}

/** 圆角浅色底（accent 14% 透明度）+ accent 色图标 */
@Composable
fun IconBadge(
    icon: ImageVector,
    accent: Color,
    box: Dp = 48.dp,
    glyph: Dp = 28.dp,
    radius: Dp = AppShapes.radiusSmall,
) {
    // Clip comes before background so the fill takes the rounded shape; the fill is accent at 14%
    // alpha, and the icon uses full accent.
    Box(
        modifier = Modifier
            .size(box)
            .clip(RoundedCornerShape(radius))
            .background(accent.copy(alpha = 0.14f)),
        contentAlignment = Alignment.Center,
    ) {
        // Sized independently of the box; with the defaults, a 28dp glyph centred in a 48dp box
        // leaves 10dp per side, and a glyph larger than box is cut by the clip.
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(glyph),
            tint = accent,
        )
    }
}

/** 返回 level 对应的心情图标 */
@Composable
fun moodFaceVector(level: Int): ImageVector = xsMoodVector(level)

/** 按 level 画心情图标 */
@Composable
fun MoodFace(
    level: Int,
    size: Dp = 28.dp,
    tint: Color = AppColors.catAnniversarySolid,
) {
    // Calls xsMoodVector directly, giving the same vector moodFaceVector returns for that level.
    Icon(
        imageVector = xsMoodVector(level),
        contentDescription = null,
        modifier = Modifier.size(size),
        tint = tint,
    )
}

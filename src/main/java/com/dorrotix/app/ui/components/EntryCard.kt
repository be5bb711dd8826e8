/*
 * Builds three card composables that share one look: a bgCard surface with a cardBorder stroke and
 * a CardSpec.radius rounded shape. EntryCard and EntryTile take an icon, title and accent and
 * route taps through xsPressScale, which gets the same shape object as the surface. EntryCard lays
 * out in a horizontal row, and EntryTile stacks a badge row over its text. SectionCard uses the
 * same surface styling with no click handling and puts a caller-supplied content slot under its
 * title.
 */
package com.dorrotix.app.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppShapes
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType
import com.dorrotix.app.ui.theme.cardShadow
import com.dorrotix.app.ui.theme.tileShadow

// Shared card builder for tappable and content cards; thread the
// accent + content through these.
//
// Two tappable shapes:
//  - EntryCard: horizontal row (icon badge · title + optional subtitle ·
//    trailing content).
//  - EntryTile: grid cell (icon badge top-left with a chevron · bold label ·
//    small subtitle).
// Both use the `bgCard` surface, the `cardBorder` stroke, the shared card
// radius, a shadow, and a press-scale.

/**
 * Full-width horizontal card: left icon badge, centered-left text block,
 * right content (a chevron by default, or a custom composable via [trailing]).
 * The entire row is the tap target. [accent] tints the icon and its badge.
 */
@Composable
fun EntryCard(
    icon: ImageVector,
    title: String,
    subtitle: String? = null,
    accent: Color = AppColors.brand,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    trailing: @Composable (() -> Unit)? = null,
) {
    // One shape instance feeds both xsPressScale and the Surface, so the press feedback and the
    // drawn outline use the same corner radius.
    val shape = RoundedCornerShape(CardSpec.radius)
    // The caller's modifier comes first in the chain. The card then forces full width, then adds
    // cardShadow, then press handling.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .cardShadow()
            .xsPressScale(shape = shape, onClick = onClick),
        shape = shape,
        color = AppColors.bgCard,
        border = BorderStroke(CardSpec.borderWidth, AppColors.cardBorder),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = CardSpec.pad, vertical = CardSpec.pad),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // 48dp icon badge with a flat 14% accent tint fill.
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .background(accent.copy(alpha = 0.14f), AppShapes.badge),
                contentAlignment = Alignment.Center,
            ) {
                // contentDescription is null, so screen readers skip the icon and the title text
                // carries the meaning. A 28dp icon centred in the 48dp badge leaves 10dp of tint
                // on each side.
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    tint = accent,
                    modifier = Modifier.size(28.dp),
                )
            }
            // The lg spacer keeps the text clear of the badge.
            Spacer(Modifier.width(AppSpacing.lg))
            // weight(1f) gives the text column all width left over after the badge, the spacers
            // and the trailing content. Long text therefore wraps inside the column instead of
            // pushing the chevron off the card.
            Column(modifier = Modifier.weight(1f)) {
                // The title has no maxLines, so a long title wraps over as many lines as it needs
                // and the row grows taller.
                Text(
                    text = title,
                    fontSize = AppType.cardTitle,
                    fontWeight = FontWeight.W700,
                    color = AppColors.textPrimary,
                )
                // A null, empty or whitespace-only subtitle skips both the spacer and the text, so
                // no stray gap is left under the title.
                if (!subtitle.isNullOrBlank()) {
                    Spacer(Modifier.height(AppSpacing.xs))
                    Text(
                        text = subtitle,
                        fontSize = AppType.sub,
                        color = AppColors.textSecondary,
                        maxLines = 2,
                    )
                }
            }
            // The sm gap keeps the trailing content from touching the text column.
            Spacer(Modifier.width(AppSpacing.sm))
            // A non-null trailing slot fully replaces the default chevron.
            if (trailing != null) {
                trailing()
            } else {
                // The default chevron is drawn in the tertiary text colour and is passed
                // AppSpacing.xxl.
                ChevronRight(AppColors.textTertiary, AppSpacing.xxl)
            }
        }
    }
}

/**
 * Grid tile: icon badge top-left with a chevron top-right, big bold label,
 * small subtitle below. The entire tile is the tap target. [accent] picks the
 * badge tint.
 */
@Composable
fun EntryTile(
    icon: ImageVector,
    title: String,
    subtitle: String,
    accent: Color = AppColors.brand,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The Surface below sets no width of its own. The tile's width comes from the caller's
    // modifier and the parent's constraints, and the inner fillMaxWidth column fills that width.
    val shape = RoundedCornerShape(CardSpec.radius)
    // The press feedback uses the surface's own rounded shape, same as EntryCard.
    Surface(
        modifier = modifier
            .tileShadow()
            .xsPressScale(shape = shape, onClick = onClick),
        shape = shape,
        color = AppColors.bgCard,
        border = BorderStroke(CardSpec.borderWidth, AppColors.cardBorder),
    ) {
        // Padding is AppSpacing.lg on all sides here, where EntryCard uses CardSpec.pad.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = AppSpacing.lg, vertical = AppSpacing.lg),
        ) {
            // SpaceBetween pins the badge to the left edge and the chevron to the right.
            // Alignment.Top lines the chevron up with the top of the badge, not its centre.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                // This badge uses the same 48dp size and 0.14 alpha accent fill as EntryCard's
                // badge.
                Box(
                    modifier = Modifier
                        .size(48.dp)
                        .background(accent.copy(alpha = 0.14f), AppShapes.badge),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        imageVector = icon,
                        contentDescription = null,
                        tint = accent,
                        modifier = Modifier.size(28.dp),
                    )
                }
                // This chevron is passed AppSpacing.cardPad, where EntryCard's default chevron
                // gets AppSpacing.xxl.
                ChevronRight(AppColors.textTertiary, AppSpacing.cardPad)
            }
            // The lg gap separates the badge row from the label.
            Spacer(Modifier.height(AppSpacing.lg))
            Text(
                text = title,
                fontSize = AppType.cardTitle,
                fontWeight = FontWeight.W700,
                color = AppColors.textPrimary,
            )
            Spacer(Modifier.height(AppSpacing.sm))
            // Unlike EntryCard, the subtitle here is required and always drawn. An empty string
            // still leaves the sm spacer above it and an empty text line.
            Text(
                text = subtitle,
                fontSize = AppType.sub,
                color = AppColors.textTertiary,
                maxLines = 2,
            )
        }
    }
}

/**
 * Generic content container: a `bgCard` surface column with a section title,
 * an optional subtitle and a content slot — for blocks that are not a
 * tappable row or a grid tile.
 */
@Composable
fun SectionCard(
    title: String,
    subtitle: String? = null,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    // No press modifier is applied, so the shape is used only by the Surface and the card does not
    // respond to taps.
    val shape = RoundedCornerShape(CardSpec.radius)
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .cardShadow(),
        shape = shape,
        color = AppColors.bgCard,
        border = BorderStroke(CardSpec.borderWidth, AppColors.cardBorder),
    ) {
        // A single padding value applies CardSpec.pad to all four sides, the same inset EntryCard
        // gets from its separate horizontal and vertical arguments.
        Column(modifier = Modifier.fillMaxWidth().padding(CardSpec.pad)) {
            Text(
                text = title,
                fontSize = AppType.cardTitle,
                fontWeight = FontWeight.W700,
                color = AppColors.textPrimary,
            )
            // A blank or null subtitle is dropped together with its spacer. The title then sits
            // directly above the lg gap before the content.
            if (!subtitle.isNullOrBlank()) {
                Spacer(Modifier.height(AppSpacing.xs))
                Text(
                    text = subtitle,
                    fontSize = AppType.sub,
                    color = AppColors.textTertiary,
                )
            }
            Spacer(Modifier.height(AppSpacing.lg))
            // content runs in this Column's ColumnScope, so its children stack under the title
            // block and can use column modifiers such as weight or align.
            content()
        }
    }
}

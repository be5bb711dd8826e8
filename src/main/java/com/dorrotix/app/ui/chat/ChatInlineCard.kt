/*
 * Renders a chat card that steps through a small state machine, from a proposal to a working
 * animation, then a completion card, and finally a one-line receipt. ChatInlineCard owns the phase
 * and two Animatables, and a single LaunchedEffect keyed on phase runs every timed transition.
 * AnimatedContent chooses ProposedCard, DoneCard or CollapsedLine from phase.stage. A primary tap
 * travels up from ProposedCard through onPrimary, which calls onConfirm and records whether the
 * result may be shown at once; otherwise the card waits for initialDone to become true.
 */
package com.dorrotix.app.ui.chat

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorrotix.app.ui.components.XsIcons
import com.dorrotix.app.ui.components.rememberReduceMotion
import com.dorrotix.app.ui.components.xsPressScale
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppLine
import com.dorrotix.app.ui.theme.AppMotion
import com.dorrotix.app.ui.theme.AppShapes
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The single state-machine card shown in the chat bubble position.
 *
 *  - [CardPhase.PROPOSED] — intent theme + title + important fields, primary action is a tappable button.
 *  - [CardPhase.WORKING]  — primary is disabled and a single animated progress bar is rendered at the button's bottom edge.
 *  - [CardPhase.DONE]     — check-circle marks "remembered" + a one-line reward summary, remains 1.5s and auto-collapses.
 *  - [CardPhase.COLLAPSED] — a single low-volume receipt line.
 *
 * Flow:
 *  - Tapping primary changes to WORKING, disabled, and shows 0\u2192100% progress.
 *  - Writing completes: progress reaches 100% → DONE → after 1.5s COLLAPSED.
 *  - Write not confirmed: progress resets and the card returns to PROPOSED.
 */
@Composable
fun ChatInlineCard(
    model: ChatCardModel,
    onConfirm: () -> Boolean,
    modifier: Modifier = Modifier,
    secondaryLabel: String? = null,
    onSecondary: (() -> Unit)? = null,
    /** Render as already completed (DONE → 1.5s COLLAPSED). */
    initialDone: Boolean = false,
) {
    // reduce is read by both the transition spec and the DONE branch, shortening the fades and
    // resizes and skipping the pop entirely.
    val reduce = rememberReduceMotion()
    val haptic = LocalHapticFeedback.current
    // The accent is derived from the intent on every composition and passed to all three sub-views
    // as their tint.
    val accent = intentAccent(model.intent)

    // Card state is keyed on the card's title.
    var phase by remember(model.title) {
        // When initialDone is already true, the card starts in DONE, so a restored card plays the
        // pop and the hold and then collapses instead of offering the action again; a new title
        // resets the phase.
        mutableStateOf(if (initialDone) CardPhase.DONE else CardPhase.PROPOSED)
    }
    // optimistic stores onConfirm's latest result. It is set in the same click handler that
    // switches to WORKING, well before the 480 ms fill ends, so the WORKING branch always reads
    // the current value.
    var optimistic by remember(model.title) { mutableStateOf(false) }
    // Wrapping initialDone in State lets the snapshotFlow inside the phase-keyed effect see later
    // values without restarting that effect.
    val serverDone by rememberUpdatedState(initialDone)

    // When initialDone turns true while the card is still PROPOSED, advance the state machine to DONE.
    LaunchedEffect(initialDone) {
        // Only PROPOSED is advanced here; in WORKING the snapshotFlow picks up the change instead,
        // and initialDone turning false never moves the card back.
        if (initialDone && phase == CardPhase.PROPOSED) phase = CardPhase.DONE
    }

    // The progress bar animates independently while WORKING; pop scales on DONE.
    val progress = remember(model.title) { Animatable(0f) }
    // pop rests at 1f so DoneCard draws at full size when reduce motion skips its animation;
    // progress is snapped back to 0 only on the unconfirmed path.
    val pop = remember { Animatable(1f) }

    // Drives the WORKING -> DONE -> COLLAPSED state machine animation.
    LaunchedEffect(phase) {
        // Because the effect is keyed on phase, assigning phase inside a branch cancels this
        // coroutine and launches a new one for the next phase; PROPOSED and COLLAPSED start
        // nothing.
        when (phase) {
            CardPhase.WORKING -> {
                // Fill the bar 0→100% over 480ms.
                progress.animateTo(1f, tween(480, easing = AppMotion.standardEase))
                // Wait up to 1.2s for the parent to confirm done; if it doesn't come back, revert to PROPOSED.
                if (optimistic) {
                    // An optimistic confirm shows DONE without waiting for the server.
                    phase = CardPhase.DONE
                    return@LaunchedEffect
                }
                // first { it } returns at once if serverDone is already true; otherwise
                // withTimeoutOrNull yields null after 1,200 ms, so a failed confirm reverts about
                // 1,680 ms after the tap (480 + 1,200).
                val confirmed = kotlinx.coroutines.withTimeoutOrNull(1_200) { snapshotFlow { serverDone }.first { it } }
                if (confirmed == true) {
                    phase = CardPhase.DONE
                } else {
                    // Resetting to 0 first means the next tap fills the bar from empty; otherwise
                    // animateTo(1f) would start at 1 and finish instantly.
                    progress.snapTo(0f)
                    phase = CardPhase.PROPOSED
                }
            }
            CardPhase.DONE -> {
                if (!reduce) {
                    // The icon snaps to 94% and eases back to 100% over 320 ms. The 1.5 s hold
                    // starts only after that, so DONE lasts about 1,820 ms with motion and 1,500
                    // ms without.
                    pop.snapTo(0.94f)
                    pop.animateTo(1f, tween(320, easing = AppMotion.emphasizedEase))
                }
                // Completion reward hold.
                delay(1_500)
                // Nothing in this composable leaves COLLAPSED; only a new title, through the
                // remember key, resets the phase.
                phase = CardPhase.COLLAPSED
            }
            else -> Unit
        }
    }

    Box(modifier = modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        // The transition is keyed on stage rather than phase. ProposedCard reads phase directly
        // for its working flag, so any phase mapped to stage 0 updates the same content without a
        // crossfade. SizeTransform with clip off lets the card resize without cutting off content
        // mid-animation.
        AnimatedContent(
            targetState = phase.stage,
            transitionSpec = {
                (fadeIn(tween(if (reduce) 160 else 240, easing = AppMotion.standardEase), initialAlpha = 0f) togetherWith
                    fadeOut(tween(160, easing = AppMotion.standardEase), targetAlpha = 0f)
                ) using SizeTransform(clip = false, sizeAnimationSpec = { _, _ ->
                    tween(if (reduce) 160 else 240, easing = AppMotion.standardEase)
                })
            },
            label = "inline-card-phase",
        ) { st ->
            when (st) {
                // The guard in onPrimary drops taps outside PROPOSED, such as a second tap landing
                // before the button is disabled. A false result from onConfirm leaves the card
                // waiting for initialDone.
                0 -> ProposedCard(
                    model = model,
                    accent = accent,
                    working = phase == CardPhase.WORKING,
                    progress = { progress.value },
                    secondaryLabel = secondaryLabel,
                    onPrimary = {
                        if (phase != CardPhase.PROPOSED) return@ProposedCard
                        haptic.performHapticFeedback(HapticFeedbackType.ContextClick)
                        phase = CardPhase.WORKING
                        val ok = onConfirm() // true lets the card show DONE without waiting for the server.
                        optimistic = ok
                    },
                    onSecondary = onSecondary,
                )
                // pop is passed as a lambda, so its value is read in the graphics layer and the
                // animation never recomposes DoneCard.
                1 -> DoneCard(model = model, accent = accent, pop = { pop.value })
                else -> CollapsedLine(model = model, accent = accent)
            }
        }
    }
}

// ----- Accent color and icon per intent -----

@Composable
private fun intentAccent(intent: ChatIntent): Color = when (intent) {
    // Reminder and Record share the brand colour, so only their icons tell them apart.
    ChatIntent.Memory -> AppColors.catMemorySolid
    ChatIntent.Health -> AppColors.catHealthSolid
    ChatIntent.Reminder -> AppColors.brand
    ChatIntent.Record -> AppColors.brand
}

/**
 * Used as an expression without else, this when must cover every ChatIntent value, so adding an
 * intent fails to compile until it gets an icon.
 */
@Composable
private fun intentIcon(intent: ChatIntent): ImageVector = when (intent) {
    ChatIntent.Memory -> XsIcons.memory
    ChatIntent.Health -> XsIcons.health
    ChatIntent.Reminder -> XsIcons.remind
    ChatIntent.Record -> XsIcons.note
}

/**
 * Lays out the badge, source note, title, optional field rows, optional action row and footnote.
 * It holds no state and reports taps only through its callbacks.
 */
@Composable
private fun ProposedCard(
    model: ChatCardModel,
    accent: Color,
    working: Boolean,
    progress: () -> Float,
    secondaryLabel: String?,
    onPrimary: () -> Unit,
    onSecondary: (() -> Unit)?,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(AppShapes.chip)
            .background(AppColors.bgCard)
            .border(AppSpacing.hairline, AppColors.cardBorder, AppShapes.chip)
            .padding(AppSpacing.cardPad),
    ) {
        // Top: intent icon badge + source note.
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The badge background is the accent at 12% alpha, and the icon inside it carries the
            // full accent.
            Box(
                modifier = Modifier
                    .size(AppSpacing.xxl)
                    .clip(AppShapes.small)
                    .background(accent.copy(alpha = 0.12f)),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = intentIcon(model.intent),
                    contentDescription = null,
                    modifier = Modifier.size(AppSpacing.lg),
                    tint = accent,
                )
            }
            // The source note is clipped to one line so the header row keeps the badge's height.
            Spacer(Modifier.width(AppSpacing.sm))
            Text(
                text = model.sourceNote,
                color = AppColors.textTertiary,
                fontSize = AppType.caption,
                maxLines = 1,
            )
        }

        Spacer(Modifier.height(AppSpacing.sm))

        // Title: the one line to remember or record.
        Text(
            text = model.title,
            color = AppColors.textPrimary,
            fontSize = AppType.body,
            fontWeight = FontWeight.W700,
            lineHeight = AppLine.body,
        )

        // The divider and its spacers appear only with fields, so an empty list leaves no stray
        // rule under the title.
        if (model.fields.isNotEmpty()) {
            Spacer(Modifier.height(AppSpacing.sm))
            HorizontalDivider(thickness = AppSpacing.hairline, color = AppColors.divider)
            Spacer(Modifier.height(AppSpacing.sm))
            model.fields.forEach { field ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 3.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // A fixed 56 dp label column keeps all values aligned across rows; longer
                    // labels wrap inside that width.
                    Text(
                        text = field.label,
                        color = AppColors.textTertiary,
                        fontSize = AppType.sub,
                        modifier = Modifier.width(56.dp),
                    )
                    // The value takes the remaining width and is cut off after two lines.
                    Text(
                        text = field.value,
                        color = AppColors.textPrimary,
                        fontSize = AppType.body,
                        modifier = Modifier.weight(1f),
                        maxLines = 2,
                    )
                }
            }
        }

        // Non-actionable cards have no button, so onPrimary never fires and the phase can advance
        // only through initialDone.
        if (model.actionable) {
            Spacer(Modifier.height(AppSpacing.md))
            // Primary action button, optionally followed by a secondary text action.
            Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm), verticalAlignment = Alignment.CenterVertically) {
                // Disabling the press modifier while working backs up the phase guard in
                // onPrimary, and heightIn keeps a 48 dp minimum touch target.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .heightIn(min = 48.dp)
                        .xsPressScale(enabled = !working, shape = AppShapes.chip, onClick = onPrimary)
                        .clip(AppShapes.chip)
                        .background(AppColors.brandFillSoft),
                    contentAlignment = Alignment.Center,
                ) {
                    // Button label: primary label vs. working "in progress".
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // While working, a fixed escaped label replaces primaryLabel.
                        Text(
                            text = if (working) "\u6b63\u5728\u8bb0\u4e0b\u2026" else model.primaryLabel,
                            color = AppColors.onBrandFill,
                            fontSize = AppType.body,
                            fontWeight = FontWeight.W600,
                        )
                    }
                    // Bottom of button: single thin progress bar while working.
                    if (working) {
                        // matchParentSize stretches the overlay to the button without changing its
                        // measured size, so the bar drawn at the bottom lands on the button's
                        // lower edge.
                        Box(
                            modifier = Modifier
                                .matchParentSize()
                                .background(Color.Transparent)
                                .drawProgressBar(accent = accent, progress = progress),
                        )
                    }
                }
                // Secondary action: no filled background, just a light text link.
                if (secondaryLabel != null && onSecondary != null) {
                    // The secondary action appears only when both the label and the callback are
                    // given; either one alone hides it.
                    Box(
                        modifier = Modifier
                            .heightIn(min = 48.dp)
                            .xsPressScale(shape = AppShapes.chip, onClick = onSecondary)
                            .padding(horizontal = AppSpacing.md),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = secondaryLabel,
                            color = AppColors.textSecondary,
                            fontSize = AppType.sub,
                        )
                    }
                }
            }
        }

        // A null footnote adds neither text nor spacer.
        model.footnote?.let { note ->
            Spacer(Modifier.height(AppSpacing.sm))
            Text(
                text = note,
                color = AppColors.textTertiary,
                fontSize = AppType.caption,
                lineHeight = AppLine.caption,
            )
        }
    }
}

/**
 * Completion view: accent at 8% for the background and 28% for the border, with the reward label
 * beside a scaling check icon.
 */
@Composable
private fun DoneCard(model: ChatCardModel, accent: Color, pop: () -> Float) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(AppShapes.chip)
            .background(accent.copy(alpha = 0.08f))
            .border(AppSpacing.hairline, accent.copy(alpha = 0.28f), AppShapes.chip)
            .padding(AppSpacing.cardPad),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Only the icon box is scaled, and a graphics-layer scale leaves layout untouched, so
            // the text beside it does not shift during the pop.
            Box(
                modifier = Modifier
                    .size(AppSpacing.xxl)
                    .graphicsLayerScale(pop),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = XsIcons.checkCircle,
                    contentDescription = null,
                    modifier = Modifier.size(AppSpacing.xxl),
                    tint = accent,
                )
            }
            Spacer(Modifier.width(AppSpacing.sm))
            Text(
                text = model.rewardLabel,
                color = AppColors.textPrimary,
                fontSize = AppType.body,
                fontWeight = FontWeight.W700,
            )
        }
        Spacer(Modifier.height(AppSpacing.sm))
        // The title drops to secondary colour and is limited to two lines, demoting it below the
        // reward label.
        Text(
            text = model.title,
            color = AppColors.textSecondary,
            fontSize = AppType.sub,
            lineHeight = AppLine.body,
            maxLines = 2,
        )
        Spacer(Modifier.height(AppSpacing.sm))
        Text(
            text = "\u5df2\u8bb0\u4e0b \u00b7 \u968f\u65f6\u53ef\u4ee5\u5728\u300c\u5bb6\u65cf\u8bb0\u5fc6\u300d\u91cc\u7ffb\u5230",
            color = AppColors.textTertiary,
            fontSize = AppType.caption,
        )
    }
}

/**
 * Final receipt: one row at 6% accent behind a small check, with a fixed escaped prefix joined to
 * rewardLabel and kept to one line.
 */
@Composable
private fun CollapsedLine(model: ChatCardModel, accent: Color) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(AppShapes.chip)
            .background(accent.copy(alpha = 0.06f))
            .padding(horizontal = AppSpacing.md, vertical = AppSpacing.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = XsIcons.check,
            contentDescription = null,
            modifier = Modifier.size(14.dp),
            tint = accent,
        )
        Spacer(Modifier.width(AppSpacing.xs))
        Text(
            text = "\u5df2\u5b8c\u6210 \u00b7 ${model.rewardLabel}",
            color = AppColors.textSecondary,
            fontSize = AppType.caption,
            maxLines = 1,
        )
    }
}

// ----- Micro utilities -----

/** A 3dp progress bar drawn at the bottom edge of the element: a faint track plus the filled fraction. */
private fun Modifier.drawProgressBar(accent: Color, progress: () -> Float): Modifier = this then Modifier.drawBehind {
    // Clamping keeps the fill inside the track even if the supplied value goes outside 0–1; for a
    // 200 px wide button at p = 0.5, the fill is 100 px.
    val p = progress().coerceIn(0f, 1f)
    // At density 2.0 the stroke is 6 px, so both rects start 6 px above the bottom and use a 3 px
    // corner radius for round ends.
    val strokePx = 3.dp.toPx()
    // The faint full-width track is drawn first so that the solid fill paints over it.
    drawRoundRect(
        color = accent.copy(alpha = 0.22f),
        topLeft = Offset(0f, size.height - strokePx),
        size = Size(size.width, strokePx),
        cornerRadius = CornerRadius(strokePx / 2f),
    )
    // The fill's width scales with p, and at p = 0 it has zero width, leaving only the track
    // visible.
    drawRoundRect(
        color = accent,
        topLeft = Offset(0f, size.height - strokePx),
        size = Size(size.width * p, strokePx),
        cornerRadius = CornerRadius(strokePx / 2f),
    )
}

/**
 * The scale is read inside the layer block, so each change redraws only this layer, with no
 * recomposition or relayout.
 */
private fun Modifier.graphicsLayerScale(scale: () -> Float): Modifier = this then Modifier.graphicsLayer {
    val s = scale()
    scaleX = s
    scaleY = s
}

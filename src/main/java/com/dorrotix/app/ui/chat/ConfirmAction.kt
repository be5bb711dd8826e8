/*
 * Handles a tap on the card's confirm button: gives long-press haptic feedback, runs onConfirm,
 * stores its result in optimistic and moves phase to WORKING.
 */
package com.dorrotix.app.ui.chat

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

internal class ConfirmAction(
    private val haptics: HapticFeedback,
    private val onConfirm: () -> Boolean,
    private val phase: MutableState<CardPhase>,
    private val optimistic: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Later taps return early, so onConfirm runs once per WORKING phase.
        if (phase.value == CardPhase.WORKING) {
            return
        }
        haptics.performHapticFeedback(HapticFeedbackType.LongPress)
        val succeeded = onConfirm()
        // optimistic is written before phase changes.
        optimistic.value = succeeded
        phase.value = CardPhase.WORKING
    }
}

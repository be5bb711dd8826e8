/*
 * Turns scroll-position triples into a shared expanded flag, true at rest, else set by movement
 * direction beyond a dead zone of six. The IntRefs carry the previous index and offset between
 * emissions.
 */
package com.dorrotix.app.ui.components

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

/**
 * Tracks scroll direction and expands as soon as scrolling stops.
 *
 * Behaviour contract:
 * - scrolling stops (inProgress = false) → expand immediately (at rest)
 * - scroll down past threshold           → collapse during scroll
 * - scroll up past threshold             → expand during scroll
 */
internal class FabExpandCollector(
    private val lastIndex: Ref.IntRef,
    private val lastOffset: Ref.IntRef,
    private val expandedDelegate: MutableState<Boolean>
) : FlowCollector<Triple<Int, Int, Boolean>> {
    override suspend fun emit(value: Triple<Int, Int, Boolean>) {
        val idx = value.first
        val off = value.second
        val scrollInProgress = value.third

        // Combined index/offset change since the last emission; the index dominates.
        val delta = (idx - lastIndex.element) * 10_000 + (off - lastOffset.element)

        if (!scrollInProgress) {
            expandedDelegate.value = true
        } else when {
            delta > 6  -> expandedDelegate.value = false
            delta < -6 -> expandedDelegate.value = true
        }

        // Stored even at rest, so the next scroll measures from the latest position.
        lastIndex.element  = idx
        lastOffset.element = off
    }
}

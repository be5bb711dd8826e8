/*
 * Draws the timeline card for one lazy-list index and opens its detail by writing the clicked
 * event into a shared state. It first fills in change bits for the scope and the index, then
 * recomposes or skips. When it recomposes, it remembers one click handler per event, so the card
 * keeps getting the same lambda until its event changes.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.dorrotix.app.sylavo.timeline.TimelineEvent
import kotlin.jvm.functions.Function4
import kotlin.jvm.internal.Lambda

class TimelineItemContent(
    private val items: List<TimelineEvent>,
    private val detailDelegate: MutableState<TimelineEvent?>
) : Lambda<Unit>(4), Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        `$this$items`: LazyItemScope,
        index: Int,
        `$composer`: Composer,
        `$changed`: Int,
    ) {
        sourceInformation(`$composer`, "C152@7074L22:LazyDsl.kt#428nma")
        var `$dirty` = `$changed`
        // If no bit in mask 6 is set, the caller left the scope's status open, so the composer is
        // asked: 4 means changed and 2 means same.
        if (((`$changed` and 6) == 0)) {
            `$dirty` = `$dirty` or if (`$composer`.changed(`$this$items`)) 4 else 2
        }
        // The index gets the same treatment in mask 48: 32 means changed and 16 means same.
        if (((`$dirty` and 48) == 0)) {
            `$dirty` = `$dirty` or if (`$composer`.changed(index)) 32 else 16
        }
        // A `$dirty` of 146 gives 146 and 147 = 146 and 146 xor 146 = 0, so it may skip. A
        // `$dirty` of 147 leaves 1, which forces recomposition.
        if (((`$dirty` and 147) xor 146) != 0 || !`$composer`.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -632812321,
                    `$dirty`,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)"
                )
            }
            // The list must still hold this index, or the read throws.
            val e = items[index]
            // This outer group is closed at the end of the branch, after the card. The inner group
            // is closed right after the handler is remembered, so the starts and ends stay nested.
            `$composer`.startReplaceGroup(1641483832)
            `$composer`.startReplaceGroup(-224143046)
            // Keeps the remembered click handler until the event changes.
            val changed = `$composer`.changed(e)
            var onClick = `$composer`.rememberedValue()
            // Composer.Empty marks a slot with no stored value, so the first composition always
            // builds the handler.
            if (changed || onClick == Composer.Empty) {
                // The handler captures this event and writes it into detailDelegate. Anything
                // reading that state sees the clicked event.
                onClick = { detailDelegate.value = e }
                `$composer`.updateRememberedValue(onClick)
            }
            @Suppress("UNCHECKED_CAST")
            val onCardClick = onClick as () -> Unit
            `$composer`.endReplaceGroup()
            TimelineCard(
                e,
                onCardClick,
                `$composer`,
                0
            )
            `$composer`.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // A skipped item keeps the card and the handler from its last composition.
            `$composer`.skipToGroupEnd()
        }
    }
}

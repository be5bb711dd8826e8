/*
 * Emits one lazy-list item that shows a year tick with the number of events in the captured list,
 * skipping recomposition when the change bits and the composer allow it.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.dorrotix.app.sylavo.timeline.TimelineEvent
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.Lambda

/**
 * The year is nullable here but must be non-null by the time the item is drawn.
 */
internal class YearHeaderItem(
    private val year: Int?,
    private val list: List<TimelineEvent>,
) : Lambda<Unit>(3), Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        `$this$item`: LazyItemScope,
        `$composer`: Composer,
        `$changed`: Int,
    ) {
        // Skips only when the inputs are unchanged and the composer allows skipping.
        if ((((`$changed` and 81) xor 16)) != 0 || !`$composer`.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    576111045,
                    `$changed`,
                    -1,
                    "com.dorrotix.app.ui.screens.SylaVoTimelineScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SylaVoTimelineScreen.kt:221)"
                )
            }
            // `year!!` throws a NullPointerException for a null year, so this item may only be
            // built for a known year. The count is `list.size`, so an empty list shows 0.
            YearTick(
                year!!,
                list.size,
                `$composer`,
                0
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // A skipped item keeps the tick it drew before.
            `$composer`.skipToGroupEnd()
        }
    }

}

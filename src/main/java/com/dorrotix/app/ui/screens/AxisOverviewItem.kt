/*
 * Emits one lazy-list item that shows the axis overview of the captured event list followed by a
 * 10 dp spacer. When the change bits and the composer allow it, the item skips and reuses what it
 * emitted last time. For example, `$changed` of 16 gives 16 and 81 = 16 and 16 xor 16 = 0, so it
 * may skip, while 0 gives 0 xor 16 = 16 and so recomposes.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorrotix.app.sylavo.timeline.TimelineEvent
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.Lambda

internal class AxisOverviewItem(private val filtered: List<TimelineEvent>) :
    Lambda<Unit>(3), Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        `$this$item`: LazyItemScope,
        `$composer`: Composer,
        `$changed`: Int,
    ) {
        // Skips only when the inputs are unchanged and the composer allows skipping.
        if ((((`$changed` and 81) xor 16)) != 0 || !`$composer`.skipping) {
            // Tracing starts and ends under the same check, bracketing the overview and spacer.
            if (isTraceInProgress()) {
                traceEventStart(
                    1538815552,
                    `$changed`,
                    -1,
                    "com.dorrotix.app.ui.screens.SylaVoTimelineScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SylaVoTimelineScreen.kt:217)"
                )
            }
            // The list reference is fixed when the item is built, so showing different events
            // needs a new instance.
            AxisOverview(
                filtered,
                `$composer`,
                8
            )
            Spacer(Modifier.height(10.dp), `$composer`, 6)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // A skipped item jumps past its group and keeps its earlier output.
            `$composer`.skipToGroupEnd()
        }
    }

}

/*
 * Drag callback that adds each movement delta to one member's stored offset. It saves the new
 * total in SharedPreferences under a key built from the member id.
 */
package com.dorrotix.app.sylavo.visual

import android.content.SharedPreferences
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

// 拖拽回调：累加成员偏移并持久化为 "x,y"。
internal class DragOffsetHandler(
    private val offsets: SnapshotStateMap<Long, IntOffset>,
    private val id: Long,
    private val prefs: SharedPreferences,
) : (PointerInputChange, Offset) -> Unit {
    override fun invoke(
        change: PointerInputChange,
        delta: Offset,
    ) {
        // Consuming the change stops other gesture handlers from also acting on this movement.
        change.consume()
        val cur = offsets[id] ?: IntOffset.Zero
        // Each delta is rounded on its own. For example, (3,5) plus (1.6,-0.4) gives (5,5).
        // Rounding error can build up over many small moves.
        val next = IntOffset(cur.x + delta.x.roundToInt(), cur.y + delta.y.roundToInt())
        offsets[id] = next
        // apply writes in the background; every drag event causes one write.
        prefs.edit().putString("off_$id", "${next.x},${next.y}").apply()
    }
}

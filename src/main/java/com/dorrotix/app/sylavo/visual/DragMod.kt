/*
 * The drag modifier of one member node (DragModifierFactory): it moves the node by its stored
 * offset and, while edit mode is on, lets it be dragged; DragOffsetHandler adds each movement and
 * saves it under "off_<id>".
 */
package com.dorrotix.app.sylavo.visual

import android.content.SharedPreferences
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.IntOffset

internal fun dragMod(
    offsets: SnapshotStateMap<Long, IntOffset>,
    editMode: MutableState<Boolean>,
    prefs: SharedPreferences,
    id: Long,
): Modifier {
    val moved = Modifier.offset { offsets[id] ?: IntOffset.Zero }
    return if (editMode.value) {
        moved.pointerInput(id) { detectDragGestures(onDrag = DragOffsetHandler(offsets, id, prefs)) }
    } else moved
}

/*
 * Builds one drag modifier per member by passing the shared offset map, edit-mode flag and
 * preferences, together with the given id, to dragMod. Every member node therefore reads and
 * writes the same shared state.
 */
package com.dorrotix.app.sylavo.visual

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntOffset

// 按成员 id 生成拖拽 Modifier。
internal class DragModifierFactory(
    private val offsets: SnapshotStateMap<Long, IntOffset>,
    private val editMode: MutableState<Boolean>,
    private val prefs: SharedPreferences,
) : (Long) -> Modifier {
    override fun invoke(id: Long): Modifier = dragMod(offsets, editMode, prefs, id)
}

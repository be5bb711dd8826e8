/*
 * A (Boolean) -> Unit callback that writes each value into one fixed slot of a snapshot list.
 */
package app.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateList

internal class SnapshotListSetter(
    private val list: SnapshotStateList<Boolean>,
    private val index: Int,
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        // The index must already exist in the list, or the set throws.
        list[index] = checked
    }
}

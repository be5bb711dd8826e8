/*
 * Button content for the edit toggle. It reads editing on each composition, so the label switches
 * between "保存" and "编辑资料" whenever the toggle flips.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class EditButtonLabel(
    private val editing: MutableState<Boolean>,
) {

    @Composable
    operator fun invoke(rowScope: RowScope) {
        Text(if (editing.value) "保存" else "编辑资料")
    }
}

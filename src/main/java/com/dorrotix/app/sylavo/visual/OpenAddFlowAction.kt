/*
 * No-argument action that sets the add-member flag to true; calling it again has no further
 * effect.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.runtime.MutableState

// 打开添加成员流程。
internal class OpenAddFlowAction(
    private val showAddFlow: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() { showAddFlow.value = true }
}

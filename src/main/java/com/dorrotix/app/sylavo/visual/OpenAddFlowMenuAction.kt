/*
 * Sets the add-member flag to true; it behaves the same as OpenAddFlowAction.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.runtime.MutableState

// 由菜单打开添加成员流程。
internal class OpenAddFlowMenuAction(
    private val showAddFlow: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() { showAddFlow.value = true }
}

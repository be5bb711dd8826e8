/*
 * After one call, the family chooser flag is false and the add-member flag is true.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.runtime.MutableState

// 关闭家庭选择框并打开添加成员流程。
internal class ChooserToAddFlowAction(
    private val showFamilyChooser: MutableState<Boolean>,
    private val showAddFlow: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() { showFamilyChooser.value = false; showAddFlow.value = true }
}

/*
 * Fits a String callback slot while doing the same as OpenAddFlowAction: it sets the add-member
 * flag to true.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.runtime.MutableState

// 由文本入口打开添加成员流程，文本参数不使用。
internal class OpenAddFlowFromText(
    private val showAddFlow: MutableState<Boolean>,
) : (String) -> Unit {
    override fun invoke(it: String) { showAddFlow.value = true }
}

/*
 * A no-argument callback that always passes false for adding to setMemoAdding.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.runtime.MutableState

/**
 * 关闭添加浮层。
 */
internal class CloseAddingAction(
    private val adding: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setMemoAdding(adding, false)
    }
}

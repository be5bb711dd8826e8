/*
 * A one-String callback that forwards each text it receives, unchanged, to setMemoInput with
 * input.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.runtime.MutableState

/**
 * 输入框内容变化时更新输入。
 */
internal class InputChangeAction(
    private val input: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        setMemoInput(input, it)
    }
}

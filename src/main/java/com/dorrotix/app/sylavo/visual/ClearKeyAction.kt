/*
 * A no-argument callback that sets dk to the empty string through setMemoDk.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.runtime.MutableState

/**
 * 清空日期键。
 */
internal class ClearKeyAction(
    private val dk: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        setMemoDk(dk, "")
    }
}

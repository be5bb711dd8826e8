/*
 * Click handler that hides the memo by setting showMemo to false.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState

// 隐藏备忘录
private class HideMemoAction(
    private val showMemo: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        showMemo.value = false
    }
}

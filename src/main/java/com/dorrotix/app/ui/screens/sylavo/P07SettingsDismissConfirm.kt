/*
 * Dismisses the settings clear-data confirmation by setting confirmClear to false, without running
 * any clearing.
 */
package com.dorrotix.app.ui.screens.sylavo

import androidx.compose.runtime.MutableState

/** 设置页：关闭清理确认弹窗。 */
internal class P07SettingsDismissConfirm(private val confirmClear: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        confirmClear.value = false
    }
}

/*
 * Confirms clearing data: it hides the confirm dialog first, then runs onClearData, so the dialog
 * is already closed even if clearing throws.
 */
package com.dorrotix.app.ui.screens.sylavo

import androidx.compose.runtime.MutableState

/** 设置页：确认清理数据（先关确认弹窗，再执行清理）。 */
internal class P07SettingsConfirmClearData(
    private val onClearData: () -> Unit,
    private val confirmClear: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        confirmClear.value = false
        onClearData()
    }
}

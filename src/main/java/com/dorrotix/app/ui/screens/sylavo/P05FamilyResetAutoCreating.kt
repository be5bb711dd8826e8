/*
 * Ends the family dialog's auto-create state by setting autoCreating to false; the flag and text
 * arguments are ignored.
 */
package com.dorrotix.app.ui.screens.sylavo

import androidx.compose.runtime.MutableState

/** 家族对话框：结束自动创建状态（两个参数均不使用）。 */
internal class P05FamilyResetAutoCreating(private val autoCreating: MutableState<Boolean>) : (Boolean, String) -> Unit {
    override fun invoke(flag: Boolean, text: String) {
        autoCreating.value = false
    }
}

/*
 * Clears the chooser flag first and then calls onInvite, so onInvite runs with the chooser already
 * marked closed.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.runtime.MutableState

// 关闭家庭选择框后发起邀请。
internal class InviteAction(
    private val onInvite: () -> Unit,
    private val showFamilyChooser: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() { showFamilyChooser.value = false; onInvite() }
}

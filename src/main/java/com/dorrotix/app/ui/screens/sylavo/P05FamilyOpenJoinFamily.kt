/*
 * Switches the family dialog from the hub to the join-family form: showFamilyHub is cleared and
 * showJoinFam is set in the same call.
 */
package com.dorrotix.app.ui.screens.sylavo

import androidx.compose.runtime.MutableState

/** 家族对话框：打开加入家族表单（关 Hub、开 JoinFam）。 */
internal class P05FamilyOpenJoinFamily(
    private val showFamilyHub: MutableState<Boolean>,
    private val showJoinFam: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showFamilyHub.value = false
        showJoinFam.value = true
    }
}

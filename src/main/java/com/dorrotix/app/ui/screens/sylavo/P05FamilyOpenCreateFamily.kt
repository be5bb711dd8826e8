/*
 * Switches the family dialog from the hub to the create-family form by clearing showFamilyHub and
 * then setting showCreateFam, both in one callback.
 */
package com.dorrotix.app.ui.screens.sylavo

import androidx.compose.runtime.MutableState

/** 家族对话框：打开创建家族表单（关 Hub、开 CreateFamily）。 */
internal class P05FamilyOpenCreateFamily(
    private val showFamilyHub: MutableState<Boolean>,
    private val showCreateFam: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showFamilyHub.value = false
        showCreateFam.value = true
    }
}

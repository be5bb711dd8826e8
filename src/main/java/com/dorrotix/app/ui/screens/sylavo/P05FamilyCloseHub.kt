/*
 * Closes the family hub dialog by setting the shared showFamilyHub state to false.
 */
package com.dorrotix.app.ui.screens.sylavo

import androidx.compose.runtime.MutableState

/** 家族对话框：关闭 Hub。 */
internal class P05FamilyCloseHub(private val showFamilyHub: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showFamilyHub.value = false
    }
}

/*
 * A callable that sets the given showAddMember flag to true; calling it again leaves it true.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState

private class ShowAddMemberAction(
    private val showAddMember: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showAddMember.value = true
    }
}

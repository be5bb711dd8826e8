/*
 * A callable that sets the given showJoinFamily state to true and never back to false.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState

private class ShowJoinFamilyAction(
    private val showJoinFamily: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showJoinFamily.value = true
    }
}

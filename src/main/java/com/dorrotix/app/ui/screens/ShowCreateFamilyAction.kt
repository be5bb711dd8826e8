/*
 * A callable that only ever sets the given showCreateFamily flag to true; repeated calls change
 * nothing further.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState

private class ShowCreateFamilyAction(
    private val showCreateFamily: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showCreateFamily.value = true
    }
}

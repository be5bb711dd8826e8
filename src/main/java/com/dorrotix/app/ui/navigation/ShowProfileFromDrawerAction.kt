/*
 * Sets the shared showProfile flag to true, and calling it again changes nothing.
 */
package com.dorrotix.app.ui.navigation

import androidx.compose.runtime.MutableState

internal class ShowProfileFromDrawerAction(private val showProfile: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showProfile.value = true
    }
}

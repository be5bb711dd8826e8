/*
 * Sets the shared profile flag to true, so observing UI displays the profile.
 */
package com.dorrotix.app.ui.navigation

import androidx.compose.runtime.MutableState

internal class ShowProfileAction(
    private val showProfile: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showProfile.value = true
    }
}

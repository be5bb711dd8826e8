/*
 * Sets the shared showVotes flag to false, hiding whatever reads it.
 */
package com.dorrotix.app.ui.navigation

import androidx.compose.runtime.MutableState

internal class HideVotesAction(private val showVotes: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showVotes.value = false
    }
}

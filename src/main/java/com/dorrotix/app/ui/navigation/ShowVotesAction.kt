/*
 * Sets the shared votes flag to true, so observing UI shows the votes view.
 */
package com.dorrotix.app.ui.navigation

import androidx.compose.runtime.MutableState

internal class ShowVotesAction(private val showVotes: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showVotes.value = true
    }
}

/*
 * Clears the shared showAiNarrative flag, so UI reading it drops that view on recomposition.
 */
package com.dorrotix.app.ui.navigation

import androidx.compose.runtime.MutableState

internal class HideAiNarrativeAction(private val showAiNarrative: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showAiNarrative.value = false
    }
}

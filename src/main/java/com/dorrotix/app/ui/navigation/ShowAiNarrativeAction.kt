/*
 * Sets the shared flag to true, so observing Compose UI shows the AI narrative.
 */
package com.dorrotix.app.ui.navigation

import androidx.compose.runtime.MutableState

internal class ShowAiNarrativeAction(
    private val showAiNarrative: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showAiNarrative.value = true
    }
}

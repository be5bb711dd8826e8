/*
 * Click handler that sets showAddEvent to true, just as ShowAddEventNestedAction does.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState

internal class ShowAddEventAction(
    val showAddEvent: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke(): Unit { showAddEvent.value = true }
}

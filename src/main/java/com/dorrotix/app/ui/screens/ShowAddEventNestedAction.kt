/*
 * Click handler that only ever sets the shared showAddEvent flag to true.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState

internal class ShowAddEventNestedAction(
    val showAddEvent: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke(): Unit { showAddEvent.value = true }
}

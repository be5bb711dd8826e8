/*
 * Inverts the deceased flag on each call; its current value is copied into the member on save.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.runtime.MutableState

internal class EditDeceasedToggle(
    private val deceasedState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        deceasedState.value = !deceasedState.value
    }
}

/*
 * Flips the health authorization flag on each call, so two calls restore it; saving copies it into
 * the member.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.runtime.MutableState

internal class EditHealthToggle(
    private val healthAuthorizedState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        healthAuthorizedState.value = !healthAuthorizedState.value
    }
}

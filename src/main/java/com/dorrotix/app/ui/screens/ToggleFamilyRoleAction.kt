/*
 * Adds or removes one family role in a shared set held in Compose state.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState
import com.dorrotix.app.sylavo.timeline.FamilyRole

private class ToggleFamilyRoleAction(private val role: FamilyRole, private val roles: MutableState<Set<FamilyRole>>) : () -> Unit {
    override fun invoke() {
        // A new set is assigned instead of mutating the old one, so the state change is seen; for
        // example, {A} toggled with A becomes {}.
        roles.value =
            if (roles.value.contains(role)) roles.value - role else roles.value + role
    }
}

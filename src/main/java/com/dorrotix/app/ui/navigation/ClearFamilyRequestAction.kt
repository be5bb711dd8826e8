/*
 * Resets the pending family request to null, so no add-event or add-member action stays queued.
 */
package com.dorrotix.app.ui.navigation

import androidx.compose.runtime.MutableState
import com.dorrotix.app.ui.screens.FamilyAction

internal class ClearFamilyRequestAction(
    private val familyRequest: MutableState<FamilyAction?>
) : () -> Unit {
    override fun invoke() {
        familyRequest.value = null
    }
}

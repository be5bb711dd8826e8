/*
 * Queues an add-event family request and switches to the family tab. ClearFamilyRequestAction
 * later resets the request to null.
 */
package com.dorrotix.app.ui.navigation

import androidx.compose.runtime.MutableState
import com.dorrotix.app.ui.screens.FamilyAction

internal class AddFamilyEventAction(
    private val familyRequest: MutableState<FamilyAction?>,
    private val currentTab: MutableState<Tab>
) : () -> Unit {
    override fun invoke() {
        familyRequest.value = FamilyAction.ADD_EVENT
        currentTab.value = Tab.FAMILY
    }
}

/*
 * Queues an add-member family request and switches to the family tab. The request stays set until
 * ClearFamilyRequestAction resets it to null.
 */
package com.dorrotix.app.ui.navigation

import androidx.compose.runtime.MutableState
import com.dorrotix.app.ui.screens.FamilyAction

internal class AddFamilyMemberAction(
    private val familyRequest: MutableState<FamilyAction?>,
    private val currentTab: MutableState<Tab>
) : () -> Unit {
    override fun invoke() {
        familyRequest.value = FamilyAction.ADD_MEMBER
        currentTab.value = Tab.FAMILY
    }
}

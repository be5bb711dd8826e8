/*
 * Switches the shared tab state to the family tab without queuing any family request.
 */
package com.dorrotix.app.ui.navigation

import androidx.compose.runtime.MutableState

internal class SelectFamilyTabAction(
    private val currentTab: MutableState<Tab>
) : () -> Unit {
    override fun invoke() {
        currentTab.value = Tab.FAMILY
    }
}

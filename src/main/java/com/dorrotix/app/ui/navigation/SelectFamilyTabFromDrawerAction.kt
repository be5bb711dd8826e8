/*
 * Switches the selected tab to Tab.FAMILY by writing the shared currentTab state.
 */
package com.dorrotix.app.ui.navigation

import androidx.compose.runtime.MutableState

internal class SelectFamilyTabFromDrawerAction(private val currentTab: MutableState<Tab>) : () -> Unit {
    override fun invoke() {
        currentTab.value = Tab.FAMILY
    }
}

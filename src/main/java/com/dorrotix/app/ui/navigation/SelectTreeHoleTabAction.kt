/*
 * Switches currentTab to Tab.TREEHOLE, the same state the prompt callback sets to HOME.
 */
package com.dorrotix.app.ui.navigation

import androidx.compose.runtime.MutableState

internal class SelectTreeHoleTabAction(private val currentTab: MutableState<Tab>) : () -> Unit {
    override fun invoke() {
        currentTab.value = Tab.TREEHOLE
    }
}

/*
 * Requests the tree-hole health section with auto-record set to true, then switches to the
 * tree-hole tab. It differs from the manual variant only in that flag.
 */
package com.dorrotix.app.ui.navigation

import androidx.compose.runtime.MutableState
import com.dorrotix.app.ui.screens.TreeHoleSection

internal class OpenTreeHoleHealthAction(
    private val treeHoleRequest: MutableState<TreeHoleSection?>,
    private val treeHoleAutoRecord: MutableState<Boolean>,
    private val currentTab: MutableState<Tab>
) : () -> Unit {
    override fun invoke() {
        treeHoleRequest.value = TreeHoleSection.HEALTH
        treeHoleAutoRecord.value = true
        currentTab.value = Tab.TREEHOLE
    }
}

/*
 * Requests the tree-hole health section with auto-record set to false, then switches to the
 * tree-hole tab. It is otherwise identical to the auto-recording variant.
 */
package com.dorrotix.app.ui.navigation

import androidx.compose.runtime.MutableState
import com.dorrotix.app.ui.screens.TreeHoleSection

internal class OpenTreeHoleHealthManualAction(
    private val treeHoleRequest: MutableState<TreeHoleSection?>,
    private val treeHoleAutoRecord: MutableState<Boolean>,
    private val currentTab: MutableState<Tab>
) : () -> Unit {
    override fun invoke() {
        treeHoleRequest.value = TreeHoleSection.HEALTH
        treeHoleAutoRecord.value = false
        currentTab.value = Tab.TREEHOLE
    }
}

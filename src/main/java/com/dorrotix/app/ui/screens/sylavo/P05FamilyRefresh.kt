/*
 * Closes the family hub and then asks the view model to reload family data through refreshFamily,
 * so the hub is hidden before the reload starts.
 */
package com.dorrotix.app.ui.screens.sylavo

import androidx.compose.runtime.MutableState
import com.dorrotix.app.viewmodel.AppViewModel

/** 家族对话框：刷新家族（关 Hub + 拉新数据）。 */
internal class P05FamilyRefresh(
    private val viewModel: AppViewModel,
    private val showFamilyHub: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showFamilyHub.value = false
        viewModel.refreshFamily()
    }
}

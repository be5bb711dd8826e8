/*
 * Lowers the water cup count by one from the current diet state.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.State
import com.dorrotix.app.data.local.entity.DietEntity
import com.dorrotix.app.viewmodel.AppViewModel

private class DietWaterDecrement(private val viewModel: AppViewModel, private val dietDelegate: State<DietEntity>) : () -> Unit {
    /**
     * The state is read at click time, so 3 cups sends 2.
     */
    override fun invoke() = viewModel.updateDietWater(dietDelegate.value.waterCups - 1)
}

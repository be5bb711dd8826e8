/*
 * Sets showMedicineBox to true so that UI observing it shows it on recomposition.
 */
package com.dorrotix.app.ui.navigation

import androidx.compose.runtime.MutableState

internal class ShowMedicineBoxAction(private val showMedicineBox: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showMedicineBox.value = true
    }
}

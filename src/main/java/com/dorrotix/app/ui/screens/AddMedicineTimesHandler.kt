/*
 * Writes each edited times text into the shared times state as typed. Trimming happens only in the
 * confirm action.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState

internal class AddMedicineTimesHandler(
    private val timesState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(v: String) {
        timesState.value = v
    }
}

/*
 * Writes each edited ym text into the shared ym state as typed. Trimming happens only in the
 * confirm action.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState

internal class AddMedicineYmHandler(
    private val ymState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(v: String) {
        ymState.value = v
    }
}

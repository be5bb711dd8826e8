/*
 * Writes each edited spec text into the shared spec state as typed. Trimming happens only in the
 * confirm action.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState

internal class AddMedicineSpecHandler(
    private val specState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(v: String) {
        specState.value = v
    }
}

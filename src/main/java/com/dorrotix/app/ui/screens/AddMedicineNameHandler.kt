/*
 * Writes each edited name text into the shared name state as typed. Trimming happens only in the
 * confirm action.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState

internal class AddMedicineNameHandler(
    private val nameState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(v: String) {
        nameState.value = v
    }
}

/*
 * Stores per-day count edits in the shared state that the confirm action later parses as an Int.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState

internal class AddMedicinePerDayHandler(
    private val perDayState: MutableState<String>,
) : (String) -> Unit {
    /**
     * For example, "-3x" is stored as "3", so a sign cannot be entered.
     */
    override fun invoke(v: String) {
        // Only digits are kept in the per-day count field
        perDayState.value = v.filter(Char::isDigit)
    }
}

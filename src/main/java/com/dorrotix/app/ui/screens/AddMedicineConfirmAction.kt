/*
 * Trims the name, spec, ym and times texts from their shared states, parses the per-day text to an
 * Int and hands all five to onConfirm.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState

internal class AddMedicineConfirmAction(
    private val nameState: MutableState<String>,
    private val specState: MutableState<String>,
    private val ymState: MutableState<String>,
    private val perDayState: MutableState<String>,
    private val timesState: MutableState<String>,
    private val onConfirm: (String, String, String, Int, String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        val name = nameState.value.trim()
        val spec = specState.value.trim()
        val ym = ymState.value.trim()
        // Empty or too-large text falls back to 0. For example, "" gives 0, "3" gives 3, and
        // "99999999999" overflows Int so it also gives 0.
        val perDay = perDayState.value.toIntOrNull() ?: 0
        val times = timesState.value.trim()
        onConfirm(name, spec, ym, perDay, times)
    }
}

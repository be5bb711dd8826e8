/*
 * Handles diastolic field edits by storing the text, then resyncing both pressure strings through
 * the shared helper.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState
import com.dorrotix.app.viewmodel.AppViewModel

internal class DiastolicChangeHandler(
    private val viewModel: AppViewModel,
    private val diaText: MutableState<String>,
    private val sysText: MutableState<String>
) : (String) -> Unit {
    override fun invoke(t: String) {
        // This is assigned before the sync call, which reads diaText.value back and must see t.
        diaText.value = t
        syncBloodPressure(viewModel, sysText.value, diaText.value)
    }
}

/*
 * Handles systolic field edits by storing the text, then resyncing both pressure strings through
 * the shared helper.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState
import com.dorrotix.app.viewmodel.AppViewModel

internal class SystolicChangeHandler(
    private val viewModel: AppViewModel,
    private val sysText: MutableState<String>,
    private val diaText: MutableState<String>
) : (String) -> Unit {
    override fun invoke(t: String) {
        // This is assigned before the sync call, which reads sysText.value back and must see t.
        sysText.value = t
        syncBloodPressure(viewModel, sysText.value, diaText.value)
    }
}

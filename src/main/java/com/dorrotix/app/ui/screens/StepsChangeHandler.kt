/*
 * Handles steps field edits by storing the raw text, then forwarding any value that parses as an
 * Int.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState
import com.dorrotix.app.viewmodel.AppViewModel

internal class StepsChangeHandler(
    private val stepsText: MutableState<String>,
    private val viewModel: AppViewModel
) : (String) -> Unit {
    override fun invoke(t: String) {
        stepsText.value = t
        // Digits beyond Int range, such as "3000000000", parse to null and are dropped.
        t.toIntOrNull()?.let { v -> viewModel.updateSteps(v) }
    }
}

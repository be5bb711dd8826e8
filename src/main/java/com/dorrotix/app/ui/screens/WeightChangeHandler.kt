/*
 * Handles weight field edits by storing the raw text, then forwarding any value that parses as a
 * Float.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState
import com.dorrotix.app.viewmodel.AppViewModel

internal class WeightChangeHandler(
    private val weightText: MutableState<String>,
    private val viewModel: AppViewModel
) : (String) -> Unit {
    override fun invoke(t: String) {
        weightText.value = t
        // A comma decimal such as "70,5" fails to parse, so nothing is sent.
        t.toFloatOrNull()?.let { v -> viewModel.updateWeight(v) }
    }
}

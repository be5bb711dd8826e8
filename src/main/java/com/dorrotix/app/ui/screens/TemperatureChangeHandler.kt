/*
 * Handles temperature field edits by storing the raw text, then forwarding any value that parses
 * as a Float.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState
import com.dorrotix.app.viewmodel.AppViewModel

internal class TemperatureChangeHandler(
    private val tempText: MutableState<String>,
    private val viewModel: AppViewModel
) : (String) -> Unit {
    override fun invoke(t: String) {
        tempText.value = t
        // Each parsable keystroke sends a value, so typing "3" then "37" sends 3.0f, then 37.0f.
        t.toFloatOrNull()?.let { v -> viewModel.updateTemperature(v) }
    }
}

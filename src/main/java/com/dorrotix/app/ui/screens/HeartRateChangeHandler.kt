/*
 * Handles heart-rate field edits by storing the raw text, then forwarding any integer it parses
 * to.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState
import com.dorrotix.app.viewmodel.AppViewModel

internal class HeartRateChangeHandler(
    private val hrText: MutableState<String>,
    private val viewModel: AppViewModel
) : (String) -> Unit {
    override fun invoke(t: String) {
        hrText.value = t
        // Text such as "72.5" or "7a" stays shown but is never sent.
        t.toIntOrNull()?.let { v -> viewModel.updateHeartRate(v) }
    }
}

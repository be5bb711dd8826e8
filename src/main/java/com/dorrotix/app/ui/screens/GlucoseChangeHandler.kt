/*
 * Handles glucose field edits by storing the raw text, then forwarding any value that parses as a
 * Float.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState
import com.dorrotix.app.viewmodel.AppViewModel

internal class GlucoseChangeHandler(
    private val glucoseText: MutableState<String>,
    private val viewModel: AppViewModel
) : (String) -> Unit {
    override fun invoke(t: String) {
        glucoseText.value = t
        // Text like "abc" is only displayed, while "5.4" becomes 5.4f and is sent.
        t.toFloatOrNull()?.let { v -> viewModel.updateGlucose(v) }
    }
}

/*
 * Handles sleep field edits by storing the raw text, then forwarding any value that parses as a
 * Float.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState
import com.dorrotix.app.viewmodel.AppViewModel

internal class SleepChangeHandler(
    private val sleepText: MutableState<String>,
    private val viewModel: AppViewModel
) : (String) -> Unit {
    override fun invoke(t: String) {
        sleepText.value = t
        // Signed text such as "-1" still parses and is forwarded unchanged as -1.0f.
        t.toFloatOrNull()?.let { v -> viewModel.updateSleep(v) }
    }
}

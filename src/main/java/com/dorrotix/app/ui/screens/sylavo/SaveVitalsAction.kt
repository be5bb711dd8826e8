/*
 * When invoked, parses the steps, sleep hours and period day text and passes them to onSave along
 * with the title.
 */
package com.dorrotix.app.ui.screens.sylavo

import androidx.compose.runtime.MutableState

private class SaveVitalsAction(
    private val onSave: (String, Int, Float, Int) -> Unit,
    private val title: String,
    private val steps: MutableState<String>,
    private val sleepHours: MutableState<String>,
    private val periodDay: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Empty or unparseable text becomes zero: steps "abc" gives 0, while sleep "7.5" gives
        // 7.5f.
        onSave(
            title,
            steps.value.toIntOrNull() ?: 0,
            sleepHours.value.toFloatOrNull() ?: 0f,
            periodDay.value.toIntOrNull() ?: 0,
        )
    }
}

/*
 * A zero-argument callable that reads the four state holders when it is invoked, not when it is
 * built, and passes their current values plus emoji to onSave in a fixed order.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState

private class SaveMemberAction(
    private val onSave: (String, String, String, Int, String) -> Unit,
    private val emoji: String,
    private val nameState: MutableState<String>,
    private val relationState: MutableState<String>,
    private val genderState: MutableState<String>,
    private val birthYearState: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        onSave(
            nameState.value.trim(),
            relationState.value,
            genderState.value,
            // An empty or invalid birth year is saved as 0
            birthYearState.value.toIntOrNull() ?: 0,
            emoji
        )
    }
}

/*
 * Writes each new text value into the sleepHours state unchanged, without parsing it.
 */
package com.dorrotix.app.ui.screens.sylavo

import androidx.compose.runtime.MutableState

private class SetSleepHoursAction(private val sleepHours: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        sleepHours.value = value
    }
}

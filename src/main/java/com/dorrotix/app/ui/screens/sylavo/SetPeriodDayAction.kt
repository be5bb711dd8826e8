/*
 * Writes each new text value into the periodDay state unchanged, without parsing it.
 */
package com.dorrotix.app.ui.screens.sylavo

import androidx.compose.runtime.MutableState

private class SetPeriodDayAction(private val periodDay: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        periodDay.value = value
    }
}

/*
 * Stores each birth-month text in birthMonthState as typed. The year is only parsed from it later,
 * on save.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.runtime.MutableState

private class BirthMonthChangeHandler(
    private val birthMonthState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        birthMonthState.value = value
    }
}

/*
 * Stores each typed value in birthMonth, which EditToggle copies into the saved member.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.runtime.MutableState

internal class BirthMonthChange(
    private val birthMonth: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        birthMonth.value = value
    }
}

/*
 * Change handler that stores text in birthYearState only if it passes the check below.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState

private class BirthYearInput(
    private val birthYearState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(v: String) {
        // Accept only up to four digits
        if (v.length <= 4 && v.all { it.isDigit() }) {
            birthYearState.value = v
        }
    }
}

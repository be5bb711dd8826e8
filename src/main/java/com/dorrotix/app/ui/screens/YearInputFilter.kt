/*
 * Text-change handler that accepts only up to four digits; other edits leave yearInput unchanged.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState

internal class YearInputFilter(
    private val yearInput: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(v: String) {
        if (v.length <= 4 && v.all { it.isDigit() }) yearInput.value = v
    }
}

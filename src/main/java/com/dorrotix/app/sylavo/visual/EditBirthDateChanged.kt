/*
 * Stores each birth date edit as typed; saving reads the birth year from it.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.runtime.MutableState

internal class EditBirthDateChanged(
    private val birthDateState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        birthDateState.value = text
    }
}

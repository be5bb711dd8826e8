/*
 * Opens the birth-year dialog by setting the shared flag to true; nothing here ever sets it back
 * to false.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState

class ShowBirthYearDialog(
    private val showBirthYearDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showBirthYearDialog.value = true
    }
}

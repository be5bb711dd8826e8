/*
 * Dismiss handler that hides the birth-year dialog by clearing its visibility flag.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState

internal class CloseBirthYearDialogAction(
    private val showBirthYearDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() { showBirthYearDialog.value = false }
}

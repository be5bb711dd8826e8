/*
 * Turns on elder mode by setting the shared isElderMode flag to true.
 */
package com.dorrotix.app.ui.navigation

import androidx.compose.runtime.MutableState

internal class EnterElderModeAction(private val isElderMode: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        isElderMode.value = true
    }
}

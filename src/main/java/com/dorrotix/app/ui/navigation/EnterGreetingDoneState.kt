/*
 * Factory that returns a new MutableState starting at false on every call, so callers never share
 * a holder.
 */
package com.dorrotix.app.ui.navigation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object EnterGreetingDoneState : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}

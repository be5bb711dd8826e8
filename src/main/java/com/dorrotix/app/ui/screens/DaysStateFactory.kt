/*
 * Makes a new Compose integer state, and each invoke returns its own holder rather than a shared
 * one.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/** 截止天数状态（默认 3 天） */
private object DaysStateFactory : () -> MutableState<Int> {
    override fun invoke(): MutableState<Int> = mutableStateOf(3)
}

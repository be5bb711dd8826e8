/*
 * Makes a new Compose string state that starts empty, with its own holder for each call.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/** 备注状态 */
private object NoteStateFactory : () -> MutableState<String> {
    override fun invoke(): MutableState<String> = mutableStateOf("")
}

/*
 * Makes a new Compose string state that starts at "list", with a separate holder per call.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object PageStateFactory : () -> MutableState<String> {
    override fun invoke(): MutableState<String> = mutableStateOf("list")
}

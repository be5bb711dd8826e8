/*
 * Closes the share sheet by setting the flag to false, saving nothing and leaving the text as it
 * is.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState

private class HideShareSheet(private val showShareDelegate: MutableState<Boolean>) : () -> Unit { override fun invoke() { showShareDelegate.value = false } }

/*
 * Opens the share sheet by setting the shared visibility flag to true.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState

private class OpenShareSheet(private val showShareDelegate: MutableState<Boolean>) : () -> Unit { override fun invoke() { showShareDelegate.value = true } }

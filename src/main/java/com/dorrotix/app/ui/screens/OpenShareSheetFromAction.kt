/*
 * Sets the same share-sheet flag to true, with the same effect as OpenShareSheet.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState

private class OpenShareSheetFromAction(private val showShareDelegate: MutableState<Boolean>) : () -> Unit { override fun invoke() { showShareDelegate.value = true } }

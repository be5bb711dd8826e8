/*
 * Runs one health refresh on the view model, then clears the caller's refreshing flag; because it
 * suspends, it must run inside a coroutine.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState

import com.dorrotix.app.viewmodel.AppViewModel

import kotlinx.coroutines.delay

internal suspend fun refreshHealth(
    viewModel: AppViewModel,
    refreshingDelegate: MutableState<Boolean>,
) {
    // Failures are ignored; the indicator is cleared after a short delay either way.
    runCatching { viewModel.latestHealthByMember() }
    delay(600)
    refreshingDelegate.value = false
}

/*
 * Callback that turns on the refreshing flag and launches refreshHealth in the given scope, which
 * turns the flag off again.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState

import com.dorrotix.app.viewmodel.AppViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class RefreshHealthAction(
    private val scope: CoroutineScope,
    private val refreshingDelegate: MutableState<Boolean>,
    private val viewModel: AppViewModel,
) : () -> Unit {
    private fun perform() {
        refreshingDelegate.value = true
        // Returns at once; the flag stays true until the launched refresh finishes.
        scope.launch { refreshHealth(viewModel, refreshingDelegate) }
    }

    override fun invoke() = perform()
}

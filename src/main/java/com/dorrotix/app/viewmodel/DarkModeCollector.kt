/*
 * Copies each emitted dark-mode flag, unchanged, into the view model's dark-mode state.
 */
package com.dorrotix.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector

class DarkModeCollector(private val viewModel: AppViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) { viewModel._isDarkMode.value = value }
}

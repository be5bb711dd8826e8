/*
 * Copies each emitted real-name verification flag, unchanged, into the view model's matching
 * state.
 */
package com.dorrotix.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector

/** Real-name verification status */
class RealnameVerifiedCollector(private val viewModel: AppViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) { viewModel._realnameVerified.value = value }
}

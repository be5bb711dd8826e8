/*
 * Forwards each emitted privacy-agreement flag, unchanged, into the view model's privacy-agreed
 * state.
 */
package com.dorrotix.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector

class PrivacyAgreedCollector(private val viewModel: AppViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) { viewModel._privacyAgreed.value = value }
}

/*
 * Forwards each emitted guide-seen flag, unchanged, into the view model's state, with no other
 * side effects.
 */
package com.dorrotix.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector

/** Whether the onboarding guide has been seen */
class GuideSeenCollector(private val viewModel: AppViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) { viewModel._guideSeen.value = value }
}

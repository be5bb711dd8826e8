/*
 * Replaces the view model's claimed-task set with each emitted set as a whole, without merging.
 */
package com.dorrotix.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector

class ClaimedTasksCollector(private val viewModel: AppViewModel) : FlowCollector<Set<String>> {
    override suspend fun emit(value: Set<String>) { viewModel._claimedTasks.value = value }
}

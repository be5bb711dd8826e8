/*
 * Keeps the view model's local point total equal to the latest emitted value.
 */
package com.dorrotix.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector

class LocalPointsCollector(private val viewModel: AppViewModel) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // Each emission overwrites the total; values are never added together.
        viewModel._localPoints.value = value
    }
}

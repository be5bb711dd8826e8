/*
 * Forwards each emitted birth year into the view model's state as is, without checking it.
 */
package com.dorrotix.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector

/** Stored birth year */
class BirthYearCollector(private val viewModel: AppViewModel) : FlowCollector<Int> {
    override suspend fun emit(value: Int) { viewModel._birthYear.value = value }
}

/*
 * Forwards each emitted login flag into the view model's logged-in state.
 */
package com.dorrotix.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector

internal class LoggedInCollector(private val model: AppViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        model._loggedIn.value = value
    }
}

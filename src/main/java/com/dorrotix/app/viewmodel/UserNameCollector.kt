/*
 * Forwards each emitted user-name string into the view model's matching state.
 */
package com.dorrotix.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector

internal class UserNameCollector(private val model: AppViewModel) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        model._userName.value = value
    }
}

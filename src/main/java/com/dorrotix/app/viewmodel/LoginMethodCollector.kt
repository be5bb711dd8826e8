/*
 * Forwards each emitted login-method string into the view model's matching state.
 */
package com.dorrotix.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector

internal class LoginMethodCollector(private val model: AppViewModel) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        model._loginMethod.value = value
    }
}

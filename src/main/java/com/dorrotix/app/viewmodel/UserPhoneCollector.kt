/*
 * Forwards each emitted phone string into the view model's matching user-phone state.
 */
package com.dorrotix.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector

internal class UserPhoneCollector(private val model: AppViewModel) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        model._userPhone.value = value
    }
}

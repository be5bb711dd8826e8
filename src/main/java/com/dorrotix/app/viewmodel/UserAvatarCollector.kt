/*
 * Forwards each emitted avatar string into the view model's matching user-avatar state.
 */
package com.dorrotix.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector

internal class UserAvatarCollector(private val model: AppViewModel) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        model._userAvatar.value = value
    }
}

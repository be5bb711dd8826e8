/*
 * Stores each emitted user token, including null, in the view model and points HealthSync's token
 * provider at a lambda reading that live state.
 */
package com.dorrotix.app.viewmodel

import com.dorrotix.app.data.health.HealthSync
import kotlinx.coroutines.flow.FlowCollector

/** Stores the user token and points HealthSync at the current value */
class TokenCollector(private val viewModel: AppViewModel) : FlowCollector<String?> {
    override suspend fun emit(token: String?) {
        // Written before the provider is set, so the provider never reads an older token.
        viewModel._userToken.value = token ?: ""
        // Keep HealthSync token provider up-to-date
        HealthSync.tokenProvider = { viewModel._userToken.value }
    }
}

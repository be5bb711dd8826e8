/*
 * Exposes the auth token as a String flow, decrypting each preferences snapshot through
 * TokenFlowCollector.
 */
package com.dorrotix.app.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Auth token, stored encrypted; decrypted in the flow.
 */
class TokenFlow(private val upstream: Flow<Preferences>) : Flow<String> {
    /**
     * Decryption runs during collection, on the collector's coroutine, not when the flow is built.
     */
    override suspend fun collect(collector: FlowCollector<String>) = upstream.collect(TokenFlowCollector(collector))
}

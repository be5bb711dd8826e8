/*
 * Wraps the preferences flow so that collectors get the phone value as plain text, through
 * PhoneFlowCollector.
 */
package com.dorrotix.app.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** User's phone, stored encrypted and decrypted on read. */
class PhoneFlow(private val upstream: Flow<Preferences>) : Flow<String> {
    /**
     * Every collection starts a fresh upstream subscription with its own collector.
     */
    override suspend fun collect(collector: FlowCollector<String>) = upstream.collect(PhoneFlowCollector(collector))
}

/*
 * Reads the encrypted token from each snapshot and forwards the output of TokenCrypto.decrypt
 * downstream.
 */
package com.dorrotix.app.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Auth token, stored encrypted; decrypted in the flow.
 */
class TokenFlowCollector(private val collector: FlowCollector<String>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Uses decrypt, where the phone path uses decryptString; an absent key passes empty text,
        // and a thrown exception stops collection.
        collector.emit(TokenCrypto.decrypt(value[SettingsDataStore.USER_TOKEN].orEmpty()))
    }
}

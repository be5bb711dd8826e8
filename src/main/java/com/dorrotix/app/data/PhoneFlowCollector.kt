/*
 * For each snapshot, reads the stored phone value, decrypts it and emits the result.
 */
package com.dorrotix.app.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** User's phone, stored encrypted and decrypted on read. */
class PhoneFlowCollector(private val collector: FlowCollector<String>) : FlowCollector<Preferences> {
    /**
     * Suspends until the downstream collector has handled the value, so upstream waits for it.
     */
    override suspend fun emit(value: Preferences) {
        // An absent key is passed to decryptString as empty text; any exception it throws
        // propagates and ends the collection.
        collector.emit(TokenCrypto.decryptString(value[SettingsDataStore.USER_PHONE].orEmpty()))
    }
}

/*
 * Extracts the verification flag from each Preferences snapshot and emits it as a plain Boolean.
 */
package com.dorrotix.app.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** Whether real-name verification is complete; false when unset. */
class RealnameVerifiedFlowCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<Preferences> {
    /**
     * Runs once per snapshot, in the order upstream delivers them.
     */
    override suspend fun emit(value: Preferences) {
        // The elvis default makes an unset key and an explicit false look the same downstream.
        collector.emit(value[SettingsDataStore.REALNAME_VERIFIED] ?: false)
    }
}

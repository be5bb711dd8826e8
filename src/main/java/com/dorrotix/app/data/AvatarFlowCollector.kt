/*
 * Receives Preferences snapshots and forwards only the avatar value downstream.
 */
package com.dorrotix.app.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** Stored user avatar; empty when none is set. */
class AvatarFlowCollector(private val collector: FlowCollector<String>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Emits once per snapshot, even when only other keys changed, so downstream may see
        // repeated values.
        collector.emit(value[SettingsDataStore.USER_AVATAR].orEmpty())
    }
}

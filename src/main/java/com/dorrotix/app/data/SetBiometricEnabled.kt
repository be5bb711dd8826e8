/*
 * Saves the biometric-enabled flag through a single DataStore edit transaction.
 */
package com.dorrotix.app.data

import androidx.datastore.preferences.core.edit

suspend fun SettingsDataStore.setBiometricEnabled(enabled: Boolean) {
    dataStore.edit { it[SettingsDataStore.BIOMETRIC_ENABLED] = enabled }
}

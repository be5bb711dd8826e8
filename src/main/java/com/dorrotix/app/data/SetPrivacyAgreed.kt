/*
 * Saves the privacy agreement flag in one suspending DataStore edit.
 */
package com.dorrotix.app.data

import androidx.datastore.preferences.core.edit

suspend fun SettingsDataStore.setPrivacyAgreed(agreed: Boolean) {
    dataStore.edit { it[SettingsDataStore.PRIVACY_AGREED] = agreed }
}

/*
 * Persists the auto-send-after-voice toggle in one DataStore edit, overwriting earlier values.
 */
package com.dorrotix.app.data

import androidx.datastore.preferences.core.edit

suspend fun SettingsDataStore.setAutoSendAfterVoice(enabled: Boolean) {
    dataStore.edit { it[SettingsDataStore.AUTO_SEND_AFTER_VOICE] = enabled }
}

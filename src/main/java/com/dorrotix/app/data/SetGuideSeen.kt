/*
 * Records whether the guide was seen, replacing any stored value.
 */
package com.dorrotix.app.data

import androidx.datastore.preferences.core.edit

suspend fun SettingsDataStore.setGuideSeen(seen: Boolean) {
    dataStore.edit { it[SettingsDataStore.GUIDE_SEEN] = seen }
}

/*
 * Persists the dark mode flag; the write is done when edit returns.
 */
package com.dorrotix.app.data

import androidx.datastore.preferences.core.edit

suspend fun SettingsDataStore.setDarkMode(enabled: Boolean) {
    dataStore.edit { it[SettingsDataStore.DARK_MODE] = enabled }
}

/*
 * Stores the birth year exactly as given, with no range check.
 */
package com.dorrotix.app.data

import androidx.datastore.preferences.core.edit

suspend fun SettingsDataStore.setBirthYear(year: Int) {
    dataStore.edit { it[SettingsDataStore.BIRTH_YEAR] = year }
}

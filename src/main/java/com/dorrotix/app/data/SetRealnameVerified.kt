/*
 * Persists the REALNAME_VERIFIED flag, overwriting the previous value.
 */
package com.dorrotix.app.data

import androidx.datastore.preferences.core.edit

suspend fun SettingsDataStore.setRealnameVerified(verified: Boolean) {
    dataStore.edit { it[SettingsDataStore.REALNAME_VERIFIED] = verified }
}

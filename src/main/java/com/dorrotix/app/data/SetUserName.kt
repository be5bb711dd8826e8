/*
 * Stores the name encrypted with no empty check, unlike setLoggedIn.
 */
package com.dorrotix.app.data

import androidx.datastore.preferences.core.edit

suspend fun SettingsDataStore.setUserName(name: String) {
    dataStore.edit { it[SettingsDataStore.USER_NAME] = TokenCrypto.encryptString(name) }
}

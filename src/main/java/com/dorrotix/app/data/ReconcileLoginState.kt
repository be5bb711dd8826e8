/*
 * Reads the login flag and the decrypted token inside one DataStore edit, so the check and any
 * correction to the flag are applied together.
 */
package com.dorrotix.app.data

import androidx.datastore.preferences.core.edit

/**
 * If the saved LOGGED_IN flag is true but the stored auth token is missing or
 * decrypts to an empty string, the flag is cleared.
 *
 * Returns whether the user is logged in with a usable token.
 */
internal suspend fun SettingsDataStore.reconcileLoginState(): Boolean {
    var valid = false
    dataStore.edit { prefs ->
        val flagged = prefs[SettingsDataStore.LOGGED_IN] ?: false
        val token = TokenCrypto.decrypt(prefs[SettingsDataStore.USER_TOKEN] ?: "")
        valid = flagged && token.isNotEmpty()
        if (flagged && token.isEmpty()) {
            prefs[SettingsDataStore.LOGGED_IN] = false
        }
    }
    // valid is only set inside the edit block, and a user who is not flagged returns false without
    // any write.
    return valid
}

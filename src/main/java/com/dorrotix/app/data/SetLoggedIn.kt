/*
 * Writes the login flag and every non-empty profile field in one DataStore edit, so empty
 * arguments leave stored values unchanged.
 */
package com.dorrotix.app.data

import androidx.datastore.preferences.core.edit

suspend fun SettingsDataStore.setLoggedIn(loggedIn: Boolean, method: String = "", name: String = "", phone: String = "", token: String = "") {
    dataStore.edit {
        it[SettingsDataStore.LOGGED_IN] = loggedIn
        if (method.isNotEmpty()) it[SettingsDataStore.LOGIN_METHOD] = method
        // Name and phone are stored encrypted.
        if (name.isNotEmpty()) it[SettingsDataStore.USER_NAME] = TokenCrypto.encryptString(name)
        if (phone.isNotEmpty()) it[SettingsDataStore.USER_PHONE] = TokenCrypto.encryptString(phone)
        if (token.isNotEmpty()) it[SettingsDataStore.USER_TOKEN] = TokenCrypto.encrypt(token)
        // Drop the token on logout
        if (!loggedIn) {
            // This removal runs after the token write, so a logout call that passes a token still
            // leaves no token stored.
            it.remove(SettingsDataStore.USER_TOKEN)
        }
    }
}

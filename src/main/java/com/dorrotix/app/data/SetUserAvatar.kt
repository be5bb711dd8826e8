/*
 * Stores the avatar path as plain text, unlike the name fields.
 */
package com.dorrotix.app.data

import androidx.datastore.preferences.core.edit

suspend fun SettingsDataStore.setUserAvatar(path: String) {
    dataStore.edit { it[SettingsDataStore.USER_AVATAR] = path }
}

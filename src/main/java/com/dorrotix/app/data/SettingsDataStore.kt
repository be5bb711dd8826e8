package com.dorrotix.app.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * DataStore-backed settings, kept in a single preferences file named "settings".
 */
private val Context.settingsStore: DataStore<Preferences> by preferencesDataStore(name = "settings")

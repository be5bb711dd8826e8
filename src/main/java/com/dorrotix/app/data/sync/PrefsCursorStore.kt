/*
 * Keeps the sync cursor's numeric value and token in private SharedPreferences, read and written
 * as one pair.
 */
package com.dorrotix.app.data.sync

import android.content.Context
import android.content.SharedPreferences

/**
 * SharedPreferences-backed sync cursor store.
 */
class PrefsCursorStore(context: Context) : CursorStore {

    private val prefs: SharedPreferences = context.applicationContext
        .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Before any write, this returns value 0 and an empty token.
     */
    override suspend fun read(): SyncCursor {
        return SyncCursor(
            value = prefs.getLong(KEY_VALUE, 0L),
            token = prefs.getString(KEY_TOKEN, "") ?: ""
        )
    }

    /**
     * Both keys go in one edit, and apply updates memory at once and writes to disk in the
     * background.
     */
    override suspend fun write(cursor: SyncCursor) {
        prefs.edit()
            .putLong(KEY_VALUE, cursor.value)
            .putString(KEY_TOKEN, cursor.token)
            .apply()
    }

    fun clear() {
        prefs.edit().clear().apply()
    }

    companion object {
        private const val PREFS_NAME = "sylavo_sync"
        private const val KEY_VALUE = "cursor_value"
        private const val KEY_TOKEN = "cursor_token"
    }
}

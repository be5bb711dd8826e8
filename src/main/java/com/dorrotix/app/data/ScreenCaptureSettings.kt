/*
 * Persists whether screenshots are allowed, as a boolean in the private "lifeline_privacy"
 * preferences, read and written through the application context.
 */
package com.dorrotix.app.data

import android.content.Context

object ScreenCaptureSettings {
    private const val PREF = "lifeline_privacy"
    private const val KEY_ALLOW = "allow_screenshot"

    /**
     * Returns true until setAllowed has stored a value.
     */
    fun isAllowed(context: Context): Boolean =
        context.applicationContext
            .getSharedPreferences(PREF, Context.MODE_PRIVATE)
            .getBoolean(KEY_ALLOW, true)

    fun setAllowed(context: Context, allowed: Boolean) {
        // The write uses apply(), so an immediate isAllowed call already sees the new value in
        // memory.
        context.applicationContext
            .getSharedPreferences(PREF, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(KEY_ALLOW, allowed)
            .apply()
    }
}

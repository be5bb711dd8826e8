/*
 * Lets callers announce text through announce as a plain (String) -> Unit callback.
 */
package com.dorrotix.app.ui.screens

import android.content.Context

internal class VitalsAnnouncer(private val context: Context) : (String) -> Unit {
    override fun invoke(text: String) { announce(context, text) }
}

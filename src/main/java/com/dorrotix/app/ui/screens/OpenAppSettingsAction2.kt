/*
 * Wraps openAppSettings as a no-argument callback that keeps the given Context.
 */
package com.dorrotix.app.ui.screens

import android.content.Context

private class OpenAppSettingsAction2(private val context: Context) : () -> Unit {
    override fun invoke() = openAppSettings(context)
}

/*
 * Applies the screenshot permission by updating the UI state, saving it through
 * ScreenCaptureSettings, showing a toast, and then recreating the activity.
 */
package com.dorrotix.app.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState

class ScreenshotToggle(
    private val context: Context,
    private val allowScreenshot: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(v: Boolean) {
        allowScreenshot.value = v
        // Saving before the recreation lets the restarted activity read the new value; if the
        // context is not an Activity, the value is saved but no restart happens.
        com.dorrotix.app.data.ScreenCaptureSettings.setAllowed(context, v)
        android.widget.Toast.makeText(
            context,
            if (v) "已允许截屏，界面重启后生效" else "已恢复禁止截屏，界面重启后生效",
            android.widget.Toast.LENGTH_SHORT
        ).show()
        // Recreate the activity so the new screen capture setting is applied
        (context as? android.app.Activity)?.recreate()
    }
}

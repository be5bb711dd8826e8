/*
 * Whether XiaoshunAvatar animates by default: off when the system animator scale is zero, the
 * same switch rememberReduceMotion follows, read once without Compose.
 */
package com.dorrotix.app.ui.components

import android.content.Context

object XiaoshunMotion {
    fun enabled(context: Context): Boolean = !isReduceMotionEnabled(context)
}

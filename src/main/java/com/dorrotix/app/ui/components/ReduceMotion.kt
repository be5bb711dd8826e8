/*
 * Reports whether the system animator duration scale is exactly zero, and exposes that to Compose.
 * isReduceMotionEnabled reads the global setting once and defaults to 1.0 when it is unset, so a
 * missing value counts as motion on. rememberReduceMotion seeds a state from that read and keeps
 * it current through a content observer that lives as long as the composition.
 */
package com.dorrotix.app.ui.components

import android.content.Context
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

/**
 * Android 「移除动画 / 动画程度=零」系统开关。
 * 用 ContentObserver 订阅 Settings.Global.ANIMATOR_DURATION_SCALE，
 * 把当前系统值暴露成 Compose State。
 */
val LocalReduceMotion = compositionLocalOf { false }

/** 直接读系统值，不接 Compose 重组——供非 Composable 上下文调用 */
fun isReduceMotionEnabled(context: Context): Boolean = Settings.Global.getFloat(
    context.contentResolver,
    Settings.Global.ANIMATOR_DURATION_SCALE,
    1.0f,
) == 0f

@Composable
fun rememberReduceMotion(): Boolean {
    val context = LocalContext.current
    // Keyed on context, so a new context gets a fresh state seeded from the current setting.
    val state = remember(context) {
        mutableStateOf(isReduceMotionEnabled(context))
    }
    DisposableEffect(context) {
        // Main-looper handler delivers onChange on the main thread.
        val handler = Handler(Looper.getMainLooper())
        val observer = object : ContentObserver(handler) {
            override fun onChange(selfChange: Boolean) {
                // Re-reads the setting instead of trusting the callback, so a change from 1.0 to 0
                // flips the state to true and recomposes readers.
                state.value = isReduceMotionEnabled(context)
            }
        }
        context.contentResolver.registerContentObserver(
            Settings.Global.getUriFor(Settings.Global.ANIMATOR_DURATION_SCALE),
            false,
            observer,
        )
        // Runs on dispose or when context changes, so the observer never outlives its effect.
        onDispose { context.contentResolver.unregisterContentObserver(observer) }
    }
    return state.value
}

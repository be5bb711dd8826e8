/*
 * Holds a process-wide life state and a normalized microphone level as observable flows. Callers
 * commit base states through transitionTo, while celebrate shows Celebrate briefly. A main-thread
 * runnable then restores the remembered base state after 480 ms. Mic callbacks update the level
 * and a timestamp, and stopping recording zeroes both.
 */
package com.dorrotix.app.ui.components

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Global presence state.
 * Celebrate auto-reverts to the last committed base state.
 */
object XiaoshunPresence {

    /**
     * Reverts are posted to the main looper, so revertCelebrate always runs on the main thread.
     */
    private val main = Handler(Looper.getMainLooper())

    private val _state = MutableStateFlow<XiaoshunLifeState>(XiaoshunLifeState.Idle)
    val state: StateFlow<XiaoshunLifeState> = _state.asStateFlow()

    /** Mic level normalized to 0..1. */
    private val _micLevel = MutableStateFlow(0f)
    val micLevel: StateFlow<Float> = _micLevel.asStateFlow()

    var lastRmsAtMs: Long = 0L
        private set

    /**
     * State restored when a celebration ends.
     */
    private var baseState: XiaoshunLifeState = XiaoshunLifeState.Idle

    /**
     * Commits a new base state; [XiaoshunLifeState.Celebrate] is routed to [celebrate].
     * Cancels any pending celebrate revert.
     */
    fun transitionTo(next: XiaoshunLifeState) {
        if (next == XiaoshunLifeState.Celebrate) {
            celebrate()
            return
        }
        baseState = next
        // Without this, an earlier pending revert could overwrite the newly committed state.
        main.removeCallbacks(revertCelebrate)
        if (_state.value != next) {
            _state.value = next
        }
    }

    fun celebrate() {
        // Repeated calls keep the pre-celebration base rather than saving Celebrate, and each call
        // restarts the 480 ms timer.
        if (_state.value != XiaoshunLifeState.Celebrate) {
            baseState = _state.value
        }
        _state.value = XiaoshunLifeState.Celebrate
        main.removeCallbacks(revertCelebrate)
        main.postDelayed(revertCelebrate, 480L)
    }

    fun onMicLevel(rmsDb: Float) {
        lastRmsAtMs = SystemClock.elapsedRealtime()
        // Maps roughly -2..10 dB onto 0..1.
        val normalized = ((rmsDb + 2f) / 12f).coerceIn(0f, 1f)
        _micLevel.value = normalized
    }

    fun onRecordingStopped() {
        lastRmsAtMs = 0L
        _micLevel.value = 0f
    }

    private val revertCelebrate = Runnable {
        if (_state.value == XiaoshunLifeState.Celebrate) {
            _state.value = baseState
        }
    }
}

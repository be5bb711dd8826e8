/*
 * Counts voice-input requests in an observable tick and lets consumers claim pending ones through
 * an atomic high-water mark.
 */
package com.dorrotix.app.ui.screens

import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 全局"语音输入"意图总线。
 * [request] 使 [tick] 递增；[consume] 仅在有尚未消费的新请求时返回 true。
 */
object VoiceInputRequest {
    private val _tick = MutableStateFlow(0)
    val tick: StateFlow<Int> = _tick.asStateFlow()
    private val consumed = AtomicInteger(0)

    fun request() { _tick.value = _tick.value + 1 }

    fun consume(): Boolean {
        val t = _tick.value
        var prev: Int
        do {
            prev = consumed.get()
            // Tick 3 after consumed 1 yields one true and sets consumed to 3, so a burst of
            // requests collapses into a single claim.
            if (t <= prev) return false
        } while (!consumed.compareAndSet(prev, t))
        return true
    }
}

/*
 * Holds the home mood as an observable flow starting at HAPPY and counts celebrations, with
 * consumedCelebrate recording how many have been handled.
 */
package com.dorrotix.app.ui.screens

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 全局情绪总线。
 */
object XiaoshunMoodBus {
    private val _home = MutableStateFlow(XiaoshunMood.HAPPY)
    val home: StateFlow<XiaoshunMood> = _home.asStateFlow()

    /** 庆祝触发次数 */
    private val _celebrateTick = MutableStateFlow(0)
    val celebrateTick: StateFlow<Int> = _celebrateTick.asStateFlow()

    /** 已消费的庆祝次数 */
    var consumedCelebrate: Int = 0

    fun celebrate() {
        // The mood is set to HAPPY before the tick is bumped, so a tick observer that reads home
        // sees HAPPY.
        _home.value = XiaoshunMood.HAPPY
        _celebrateTick.value = _celebrateTick.value + 1
    }

    fun toggle() {
        _home.value = homeMoodToggle(_home.value)
    }
}

/**
 * Flips between two moods: HAPPY goes to NEUTRAL, and every other mood, NEUTRAL included, goes to
 * HAPPY.
 */
internal fun homeMoodToggle(m: XiaoshunMood): XiaoshunMood =
    if (m == XiaoshunMood.HAPPY) XiaoshunMood.NEUTRAL else XiaoshunMood.HAPPY

/*
 * Holds the current expression and folds events into it: onEvent asks nextState for a candidate
 * and applies it only when it is non-null and differs from the current state. A change updates
 * state, lastTrigger, lastChangedAt (from the injected clock) and transitionCount together, so a
 * test can pass a fixed clock and check all four. Events that do not fit the current state yield
 * null and change nothing.
 */
package com.dorrotix.app.ui.xiaoshun

/**
 * 小顺表情状态机 —— 可测试的纯 Kotlin 控制器，没有 Compose 依赖。
 *
 * 时钟 tick 引起的昼夜转场只作用于 IDLE/GREETING/SLEEPY，不会打断 LISTENING/THINKING。
 * 眨眼/调皮状态默认关闭（[playfulEnabled] = false），关闭时对应事件被忽略。
 */
class XiaoshunExpression(
    val playfulEnabled: Boolean = false,
    private val clock: () -> Long = { System.currentTimeMillis() },
) {
    var state: XiaoshunState = XiaoshunState.IDLE
        private set

    /** 最近一次引起状态变化的事件名。 */
    var lastTrigger: String = "init"
        private set

    var lastChangedAt: Long = 0
        private set

    var transitionCount: Int = 0
        private set

    // Returns the state after the event whether or not it changed, so callers can use the result
    // directly. Repeating an event that leads to the current state, such as RecordingStarted while
    // LISTENING, neither bumps transitionCount nor refreshes lastChangedAt.
    fun onEvent(event: XiaoshunEvent): XiaoshunState {
        val next = nextState(event)
        if (next != null && next != state) {
            state = next
            lastTrigger = event.trigger
            lastChangedAt = clock()
            transitionCount++
        }
        return state
    }

    // null means ignore. The finish, stop and timeout events are guarded by the current state, so
    // a late one cannot pull an unrelated state back to IDLE.
    private fun nextState(event: XiaoshunEvent): XiaoshunState? = when (event) {
        // —— 生命周期 / 自主 ——
        is XiaoshunEvent.AppOpened -> when {
            isNight(event.hour) -> XiaoshunState.SLEEPY
            event.firstOpenToday -> XiaoshunState.GREETING
            else -> XiaoshunState.IDLE
        }
        XiaoshunEvent.GreetingFinished ->
            if (state == XiaoshunState.GREETING) XiaoshunState.IDLE else null

        // —— 倾听 ——
        XiaoshunEvent.RecordingStarted -> XiaoshunState.LISTENING
        XiaoshunEvent.RecordingStopped ->
            if (state == XiaoshunState.LISTENING) XiaoshunState.IDLE else null

        // —— 思考 ——
        XiaoshunEvent.RequestSubmitted -> XiaoshunState.THINKING
        is XiaoshunEvent.RequestFinished ->
            if (state != XiaoshunState.THINKING) null
            else if (event.success) XiaoshunState.LIKE else XiaoshunState.IDLE   // 错误 → 待机
        XiaoshunEvent.ThinkingTimedOut ->
            if (state == XiaoshunState.THINKING) XiaoshunState.IDLE else null   // 卡住 → 待机

        // —— 喜欢 ——
        XiaoshunEvent.RecordSaved ->
            if (state == XiaoshunState.LIKE) null else XiaoshunState.LIKE
        XiaoshunEvent.LikeFinished ->
            if (state == XiaoshunState.LIKE) XiaoshunState.IDLE else null

        // —— 昼夜 / 交互 ——
        is XiaoshunEvent.ClockTicked -> when {
            isNight(event.hour) && (state == XiaoshunState.IDLE || state == XiaoshunState.GREETING) ->
                XiaoshunState.SLEEPY
            !isNight(event.hour) && state == XiaoshunState.SLEEPY -> XiaoshunState.IDLE
            else -> null
        }
        XiaoshunEvent.UserInteracted ->
            if (state == XiaoshunState.SLEEPY) XiaoshunState.IDLE else null

        // —— 眨眼 / 调皮（门控在 playfulEnabled）——
        XiaoshunEvent.WinkRequested -> if (playfulEnabled) XiaoshunState.WINK else null
        XiaoshunEvent.NaughtyRequested -> if (playfulEnabled) XiaoshunState.NAUGHTY else null
    }

    companion object {
        /** 夜间时段（本地小时，[NIGHT_START_HOUR] 起至 [NIGHT_END_HOUR] 前）。 */
        const val NIGHT_START_HOUR = 22
        const val NIGHT_END_HOUR = 6

        /** THINKING 停留超过此时长 → 视为卡住，回 IDLE。 */
        const val THINKING_TIMEOUT_MS = 8_000L

        /** GREETING / LIKE 短暂展示时长。 */
        const val GREETING_MS = 1_200L
        const val LIKE_MS = 1_500L

        /**
         * Night wraps past midnight, so the two bounds are joined with or: hours 23 and 3 are
         * night, hours 6 and 21 are not.
         */
        fun isNight(hour: Int): Boolean = hour >= NIGHT_START_HOUR || hour < NIGHT_END_HOUR
    }
}

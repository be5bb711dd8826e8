/*
 * The sealed set of inputs that XiaoshunExpression.onEvent turns into a next XiaoshunState, so its
 * when needs no else branch. Each event's fixed trigger string is stored as lastTrigger, but only
 * when the state actually changes.
 */
package com.dorrotix.app.ui.xiaoshun

/** 驱动表情状态机的事件。 */
sealed interface XiaoshunEvent {
    /** 事件名，记录为引起状态变化的触发原因。 */
    val trigger: String

    /** App 打开。[firstOpenToday] = 当天第一次打开（用于打招呼）。 */
    data class AppOpened(val firstOpenToday: Boolean, val hour: Int) : XiaoshunEvent {
        /**
         * The hour is checked before firstOpenToday, so a night hour opens into SLEEPY even on the
         * day's first open: hour 23 with true gives SLEEPY.
         */
        override val trigger: String get() = "app_opened"
    }

    /** 打招呼展示完，用来结束 GREETING。 */
    data object GreetingFinished : XiaoshunEvent {
        override val trigger: String get() = "greeting_finished"
    }

    /** 录音开始 → 倾听。 */
    data object RecordingStarted : XiaoshunEvent {
        override val trigger: String get() = "recording_started"
    }

    /**
     * Only ends LISTENING, returning to IDLE; in any other state it is ignored.
     */
    data object RecordingStopped : XiaoshunEvent {
        override val trigger: String get() = "recording_stopped"
    }

    /** 请求已提交、等响应。 */
    data object RequestSubmitted : XiaoshunEvent {
        override val trigger: String get() = "request_submitted"
    }

    /** 请求有了响应（成功或失败）。 */
    data class RequestFinished(val success: Boolean) : XiaoshunEvent {
        /**
         * Success and failure leave different lastTrigger values; both are ignored unless the
         * state is THINKING.
         */
        override val trigger: String get() = if (success) "request_ok" else "request_failed"
    }

    /** 请求/思考超时，回 IDLE。 */
    data object ThinkingTimedOut : XiaoshunEvent {
        override val trigger: String get() = "thinking_timeout"
    }

    /** 记录保存成功 → 喜欢。 */
    data object RecordSaved : XiaoshunEvent {
        override val trigger: String get() = "record_saved"
    }

    /** 喜欢展示完。 */
    data object LikeFinished : XiaoshunEvent {
        override val trigger: String get() = "like_finished"
    }

    /** 时钟 tick，用于昼夜切换进出 SLEEPY。 */
    data class ClockTicked(val hour: Int) : XiaoshunEvent {
        /**
         * isNight tests the hour, so 22, 23 and 0 through 5 count as night.
         */
        override val trigger: String get() = "clock_tick"
    }

    /** 用户互动（可唤醒 SLEEPY）。 */
    data object UserInteracted : XiaoshunEvent {
        override val trigger: String get() = "user_interacted"
    }

    /** 短眨眼互动（门控在 [XiaoshunExpression.playfulEnabled]）。 */
    data object WinkRequested : XiaoshunEvent {
        override val trigger: String get() = "wink_requested"
    }

    /** 短调皮一下（门控在 [XiaoshunExpression.playfulEnabled]）。 */
    data object NaughtyRequested : XiaoshunEvent {
        override val trigger: String get() = "naughty_requested"
    }
}

/*
 * The expressions the state machine can hold, each with a display label. WINK and NAUGHTY are
 * reached only when playfulEnabled is set.
 */
package com.dorrotix.app.ui.xiaoshun

/**
 * 小顺的表情状态。
 */
enum class XiaoshunState(val label: String) {
    IDLE("待机"),            // 默认状态
    GREETING("打招呼"),      // 当天首次打开 App
    LISTENING("倾听"),       // 录音中
    THINKING("思考"),        // 等待请求响应
    LIKE("喜欢"),            // 请求成功或记录保存之后
    SLEEPY("困了"),          // 夜间
    WINK("眨眼"),            // 短眨眼，门控
    NAUGHTY("调皮");         // 短调皮，门控

    /** 除门控的 WINK / NAUGHTY 外均默认启用。 */
    val enabledByDefault: Boolean get() = this != WINK && this != NAUGHTY
}

/*
 * Lists the five mood states that the mood bus holds and toggles.
 */
package com.dorrotix.app.ui.screens

/**
 * 小顺情绪状态。
 */
enum class XiaoshunMood {
    NEUTRAL,   // 中性
    HAPPY,     // 开心
    ANGRY,     // 怒
    SAD,       // 伤心
    JOY,       // 心情变好
}

package com.dorrotix.app.ui.components

/**
 * 小舜的六个状态。
 */
enum class XiaoshunState { IDLE, THINKING, HAPPY, EXPECT, GENTLE, WAVE }

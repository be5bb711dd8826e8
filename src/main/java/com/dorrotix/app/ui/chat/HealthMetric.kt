/*
 * Health measurement kinds; declaration order fixes each constant's ordinal.
 */
package com.dorrotix.app.ui.chat

enum class HealthMetric {
    BP,
    HEART_RATE,
    GLUCOSE,
    WEIGHT,
    SLEEP,
    STEPS,
    TEMPERATURE,
}

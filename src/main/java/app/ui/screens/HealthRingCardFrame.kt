/*
 * Captures steps, heart rate and sleep hours so HealthRingCard can be invoked later as a
 * composable that takes no arguments.
 */
package app.ui.screens

import androidx.compose.runtime.Composable

internal class HealthRingCardFrame(
    private val steps: Int,
    private val heartRate: Int,
    private val sleepHours: Float,
) {
    @Composable
    operator fun invoke() {
        HealthRingCard(steps = steps, heartRate = heartRate, sleepHours = sleepHours)
    }
}

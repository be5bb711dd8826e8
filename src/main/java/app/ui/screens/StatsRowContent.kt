/*
 * Lays out three stat boxes in one evenly spaced row, reading each value from a State so that the
 * row recomposes when steps, heart rate or sleep change.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Card content showing steps, heart rate and sleep hours side by side.
 */
internal class StatsRowContent(
    private val steps: State<Number>,
    private val heartRate: State<Number>,
    private val sleepHours: State<Number>,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top,
        ) {
            StatBox(
                "\uD83D\uDEB6",
                steps.value.toDouble().toInt().toString(),
                "\u6B65/\u5929"
            )
            StatBox(
                "\u2764\uFE0F",
                heartRate.value.toDouble().toInt().toString(),
                "bpm"
            )
            // Sleep keeps one decimal through %.1f, so 7.25 shows as 7.3; the format uses the
            // default locale, which may print a comma as the decimal separator.
            StatBox(
                "\uD83D\uDECF\uFE0F",
                String.format("%.1f", sleepHours.value.toDouble()),
                "\u5C0F\u65F6"
            )
        }
    }
}

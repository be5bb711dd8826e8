/*
 * When invoked as a composable, renders one screen section chosen by its kind code.
 */
package app.ui.screens

import androidx.compose.runtime.Composable

internal class ScreenContentLambda(
    private val flags: Int,
    private val kind: Int,
) {
    @Composable
    operator fun invoke() {
        // Kinds 0 to 6 each map to one section; every other value, including negatives, renders
        // TimelineSection.
        when (kind) {
            0 -> albumScreen()
            1 -> photoGrid()
            2 -> speechRecognizerPanel()
            3 -> ancestryCard()
            4 -> clanTreeCard()
            5 -> HomeHeader()
            6 -> LifeProgressCard()
            else -> TimelineSection()
        }
    }
}

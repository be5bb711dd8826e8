/*
 * Renders one of seven fixed composables picked by an integer: six text labels of differing sizes
 * or a settings switch, with shared instances held in the companion object.
 */
package app.ui.screens

import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.dorrotix.app.ui.theme.AppColors

/**
 * Small shared labels and the always-on settings switch; [variant] picks which one is shown.
 */
internal class ComposableTextSingleton(private val variant: Int) {
    @Composable
    operator fun invoke() {
        // Variants 0 and 1 use 13sp, 2 to 4 use 11sp, and 5 uses 24sp; any value outside 0 to 5,
        // including 6, falls through to the switch branch.
        when (variant) {
            0 -> Text(
                "\u6807\u9898",
                fontSize = 13.sp
            )

            1 -> Text(
                "\u63CF\u8FF0",
                fontSize = 13.sp
            )

            2 -> Text(
                "\u6B65\u6570",
                fontSize = 11.sp
            )

            3 -> Text(
                "\u5FC3\u7387",
                fontSize = 11.sp
            )

            4 -> Text(
                "\u7761\u7720 (\u5C0F\u65F6)",
                fontSize = 11.sp
            )

            5 -> Text(
                "\u2699\uFE0F",
                fontSize = 24.sp
            )

            else -> Switch(
                true,
                CheckedChangeLambda.SETTINGS_SWITCH,
                colors = SwitchDefaults.colors(checkedTrackColor = AppColors.SwitchTrack)
            )
        }
    }

    /**
     * Each constant wraps one fixed variant so callers reuse a single instance per label;
     * SETTINGS_SWITCH draws a switch that is always passed true as checked, with
     * CheckedChangeLambda.SETTINGS_SWITCH as its change handler.
     */
    companion object {
        val TITLE_TEXT = ComposableTextSingleton(0)
        val DESCRIPTION_TEXT = ComposableTextSingleton(1)
        val STEPS_LABEL = ComposableTextSingleton(2)
        val HEART_RATE_LABEL = ComposableTextSingleton(3)
        val SLEEP_LABEL = ComposableTextSingleton(4)
        val SETTINGS_ICON = ComposableTextSingleton(5)
        val SETTINGS_SWITCH = ComposableTextSingleton(6)
    }
}

package app.ui.navigation

import app.ui.UiEventHandler
import com.dorrotix.app.ui.theme.AppColors
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp
import app.ai2.ChatViewModel

// kind 0: bottom navigation bar, hidden while the flag in [state] is set; otherwise a settings switch.
class ScreenContent(
    private val state: State<*>,
    private val data: Any,
    private val kind: Int
) {
    /**
     * The kind code decides what state and data must hold, and both are cast only when used. For
     * kind 0, state must be a MutableState of Boolean and data a MutableState of Screen. For any
     * other kind, state must hold a Boolean and data must be a ChatViewModel. A wrong type fails
     * at runtime rather than at compile time.
     */
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> {
                // The flag is read during composition, so changing it recomposes and removes or
                // restores the bar.
                if (!(state as MutableState<Boolean>).value) {
                    // The surface color at 85% opacity with no tonal elevation lets underlying
                    // content show faintly through the bar.
                    NavigationBar(
                        containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.85f),
                        tonalElevation = 0.dp,
                        content = { NavigationBarContent(data as MutableState<Screen>) }
                    )
                }
            }
            else -> Switch(
                checked = state.value as Boolean,
                onCheckedChange = UiEventHandler(
                    action = 4,
                    viewModel = data as ChatViewModel
                ),
                colors = SwitchDefaults.colors(
                    checkedTrackColor = AppColors.switchTrack
                )
            )
        }
    }
}

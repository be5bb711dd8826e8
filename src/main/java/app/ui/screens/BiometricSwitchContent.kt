/*
 * Draws a themed switch whose checked state is read from a State, and hands each change to
 * SwitchActionLambda action 0 with the context and view model, which checks biometric support
 * before turning the lock on.
 */
package app.ui.screens

import android.content.Context
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import app.ai2.ChatViewModel
import com.dorrotix.app.ui.theme.AppColors

/**
 * Switch for the biometric lock on the settings screen.
 */
internal class BiometricSwitchContent(
    private val checked: State<Boolean>,
    private val context: Context,
    private val onToggle: ChatViewModel,
) {
    @Composable
    operator fun invoke() {
        Switch(
            checked.value,
            { SwitchActionLambda(0, context, onToggle).invoke(it) },
            colors = SwitchDefaults.colors(checkedTrackColor = AppColors.SwitchTrack)
        )
    }
}

/*
 * Draws the auto-send switch from autoSendVoice and saves taps through AutoSendToggle.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.dorrotix.app.ui.theme.AppColors

class AutoSendSwitch(
    private val autoSendVoice: State<Boolean>
) {
    @Composable
    operator fun invoke() {
        // The toggle never writes autoSendVoice, so the switch moves only when that state changes.
        Switch(checked = autoSendVoice.value, onCheckedChange = AutoSendToggle, colors = SwitchDefaults.colors(checkedTrackColor = AppColors.brandGold))
    }
}

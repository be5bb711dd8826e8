/*
 * Draws the voice-reply switch from voiceReply and saves taps through VoiceReplyToggle.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.dorrotix.app.ui.theme.AppColors

class VoiceReplySwitch(
    private val voiceReply: State<Boolean>
) {
    @Composable
    operator fun invoke() {
        // The toggle never writes voiceReply, so the switch moves only when that state changes.
        Switch(checked = voiceReply.value, onCheckedChange = VoiceReplyToggle, colors = SwitchDefaults.colors(checkedTrackColor = AppColors.brandGold))
    }
}

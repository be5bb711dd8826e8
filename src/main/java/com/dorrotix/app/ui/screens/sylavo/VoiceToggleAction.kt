/*
 * Toggles voice input: if listening is true it stops, otherwise it calls startVoice with the
 * context and microphone permission launcher, so repeated taps alternate between stop and start.
 */
package com.dorrotix.app.ui.screens.sylavo

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import com.dorrotix.app.ui.components.VitalsVoiceHandle

private class VoiceToggleAction(
    private val voice: VitalsVoiceHandle,
    private val context: Context,
    private val micPermission: ManagedActivityResultLauncher<String, Boolean>,
) : () -> Unit {
    override fun invoke() {
        if (voice.listening) voice.stop() else startVoice(context, voice, micPermission)
    }
}

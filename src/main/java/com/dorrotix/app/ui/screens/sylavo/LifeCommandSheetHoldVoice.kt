/*
 * Press-and-hold voice input starts on press unless already listening or busy, and stops when the
 * press ends.
 */
package com.dorrotix.app.ui.screens.sylavo

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.ui.geometry.Offset
import com.dorrotix.app.ui.components.VitalsVoiceHandle

private suspend fun PressGestureScope.holdVoice(
    offset: Offset,
    voice: VitalsVoiceHandle,
    context: Context,
    micPermission: ManagedActivityResultLauncher<String, Boolean>,
) {
    if (!voice.listening && !voice.busy) {
        startVoice(context, voice, micPermission)
    }
    // Returns on release or cancellation alike, so either one ends listening.
    tryAwaitRelease()
    if (voice.listening) voice.stop()
}

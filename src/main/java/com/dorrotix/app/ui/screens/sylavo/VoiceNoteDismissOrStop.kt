/*
 * Handles the dialog's dismiss action. While recording, it stops through voiceNoteDialogStop with
 * false, where the start/stop button passes true. Otherwise it just calls onDismiss.
 */
package com.dorrotix.app.ui.screens.sylavo

import android.media.MediaRecorder
import androidx.compose.runtime.MutableState

internal class VoiceNoteDismissOrStop(
    private val onDismiss: () -> Unit,
    private val recording: MutableState<Boolean>,
    private val onSave: (String, Int) -> Unit,
    private val recorder: MutableState<MediaRecorder?>,
    private val filePath: MutableState<String>,
    private val seconds: MutableState<Int>,
) : () -> Unit {
    override operator fun invoke() {
        if (recording.value) {
            voiceNoteDialogStop(onSave, onDismiss, recorder, recording, filePath, seconds, false)
        } else onDismiss()
    }
}

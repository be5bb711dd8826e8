/*
 * Serves as the record button's click handler. While recording is true, it stops through
 * voiceNoteDialogStop with true. Otherwise it passes the context, the permission launcher and the
 * shared states to voiceNoteDialogAskAndStart. Both paths share the same recorder, file path,
 * seconds and recording states.
 */
package com.dorrotix.app.ui.screens.sylavo

import android.content.Context
import android.media.MediaRecorder
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

internal class VoiceNoteStartOrStop(
    private val recording: MutableState<Boolean>,
    private val onSave: (String, Int) -> Unit,
    private val onDismiss: () -> Unit,
    private val recorder: MutableState<MediaRecorder?>,
    private val filePath: MutableState<String>,
    private val seconds: MutableState<Int>,
    private val ctx: Context,
    private val permLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val error: MutableState<String?>,
) : () -> Unit {
    override operator fun invoke() {
        if (recording.value) {
            voiceNoteDialogStop(onSave, onDismiss, recorder, recording, filePath, seconds, true)
        } else {
            voiceNoteDialogAskAndStart(ctx, permLauncher, error, filePath, recorder, seconds, recording)
        }
    }
}

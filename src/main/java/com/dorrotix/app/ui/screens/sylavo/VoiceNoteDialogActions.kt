/*
 * The voice-note dialog's recorder steps, shared by its record button (VoiceNoteStartOrStop) and
 * its dismiss action (VoiceNoteDismissOrStop). Recording writes AAC in an MPEG-4 file
 * (voice_<time>.m4a under the app's files/voice), which the media library and the story page pick
 * up as a voice recording.
 */
package com.dorrotix.app.ui.screens.sylavo

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaRecorder
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import java.io.File

/**
 * Stops the recorder. With save, a recording of at least a second goes to onSave(path, seconds);
 * otherwise (or when stopping fails) the file is deleted. The dialog then closes.
 */
internal fun voiceNoteDialogStop(
    onSave: (String, Int) -> Unit,
    onDismiss: () -> Unit,
    recorder: MutableState<MediaRecorder?>,
    recording: MutableState<Boolean>,
    filePath: MutableState<String>,
    seconds: MutableState<Int>,
    save: Boolean,
) {
    val r = recorder.value
    // stop() throws when nothing usable was recorded.
    val stopped = r != null && runCatching { r.stop() }.isSuccess
    runCatching { r?.release() }
    recorder.value = null
    recording.value = false
    val path = filePath.value
    if (save && stopped && seconds.value >= 1 && path.isNotBlank() && File(path).length() > 0) {
        onSave(path, seconds.value)
    } else if (path.isNotBlank()) {
        File(path).delete()
    }
    onDismiss()
}

/** Asks for the microphone when it is not granted; otherwise starts recording into a new file. */
internal fun voiceNoteDialogAskAndStart(
    ctx: Context,
    permLauncher: ManagedActivityResultLauncher<String, Boolean>,
    error: MutableState<String?>,
    filePath: MutableState<String>,
    recorder: MutableState<MediaRecorder?>,
    seconds: MutableState<Int>,
    recording: MutableState<Boolean>,
) {
    if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
        permLauncher.launch(Manifest.permission.RECORD_AUDIO)
        return
    }
    val dir = File(ctx.filesDir, "voice").apply { mkdirs() }
    val file = File(dir, "voice_${System.currentTimeMillis()}.m4a")
    @Suppress("DEPRECATION")
    val r = if (Build.VERSION.SDK_INT >= 31) MediaRecorder(ctx) else MediaRecorder()
    try {
        r.setAudioSource(MediaRecorder.AudioSource.MIC)
        r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        r.setAudioSamplingRate(44_100)
        r.setAudioEncodingBitRate(64_000)
        r.setOutputFile(file.absolutePath)
        r.prepare()
        r.start()
    } catch (e: Exception) {
        runCatching { r.release() }
        file.delete()
        error.value = "录音没能开始，请稍后再试"
        return
    }
    recorder.value = r
    filePath.value = file.absolutePath
    seconds.value = 0
    error.value = null
    recording.value = true
}

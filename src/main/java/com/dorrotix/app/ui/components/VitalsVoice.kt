/*
 * Builds a hold-to-talk voice input handle for a composable. A press opens a streaming recognition
 * session and starts the recorder, which feeds it audio, and partial results go to onPartial. A
 * release stops the recorder and closes the stream after a bounded wait. It then sends the whole
 * WAV to a one-shot transcription and reports either the text or an error. The listening and busy
 * flags are Compose state shared by both callbacks and returned in the handle, and a file-local
 * helper can cut silence from the head and tail of a 16-bit WAV.
 */
package com.dorrotix.app.ui.components

import android.util.Log

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext

import com.dorrotix.app.data.ai.AsrClient
import com.dorrotix.app.data.ai.AsrStreamClient

import java.io.ByteArrayOutputStream
import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun rememberVitalsVoice(
    onResult: (String) -> Unit,
    onError: (String) -> Unit = {},
    onPartial: (String) -> Unit = {},
    /** Silence (ms) after which the recording ends by itself. */
    silenceMs: Long = 3_500L,
    /** Longest recording (ms). */
    maxMs: Long = 60_000L,
): VitalsVoiceHandle {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val streamRef = remember { mutableStateOf<AsrStreamClient.Session?>(null) }
    // Closes the open stream session, if any, and detaches it from state.
    fun closeStream() {
        streamRef.value?.close()
        streamRef.value = null
    }
    // The callbacks are read through updated-state holders, so coroutines launched earlier still
    // call the latest lambdas after recomposition.
    val latestOnText = rememberUpdatedState(onResult)
    val latestOnError = rememberUpdatedState(onError)
    val latestOnPartial = rememberUpdatedState(onPartial)
    var listening by remember { mutableStateOf(false) }
    var busy by remember { mutableStateOf(false) }
    val recorder = remember { VoiceRecorder(ctx.cacheDir, silenceMs, maxMs) }

    // Keyed on Unit, so the recorder is released only when this composable leaves the composition.
    DisposableEffect(Unit) {
        onDispose {
            closeStream()
            recorder.release()
        }
    }

    // Separate scope for recognition work so it is not tied to the composition scope
    val asrScope = remember { CoroutineScope(SupervisorJob() + Dispatchers.IO) }

    fun finishRecording() {
        if (!listening && !busy) return
        // listening is cleared before stop, so the recorder's onRelease callback, which checks it,
        // does not enter this method again.
        listening = false
        val wav = recorder.stop()
        Log.i("VitalsVoice", "finish file=${wav?.length() ?: -1}")
        if (wav != null) {
            // Keeps a copy of the last recording in filesDir, and any copy failure is swallowed by
            // runCatching.
            runCatching { wav.copyTo(File(ctx.filesDir, "asr_last.wav"), overwrite = true) }
        }
        if (wav == null) {
            closeStream()
            latestOnError.value("没录到声音，再说一次？")
            return
        }
        val stream = streamRef.value
        // The session is detached from state before launching, so the next press opens a fresh
        // one.
        streamRef.value = null
        busy = true
        asrScope.launch {
            if (stream != null) {
                // 流式已在录音过程中送了音频；松手只收口，拿 final_text
                stream.finish()
                // Polls every 60 ms for up to 1800 ms (at most 30 checks) until the stream reports
                // final text or an error. The full-file transcription below still decides the
                // delivered text.
                var waited = 0
                while (waited < 1800 && stream.finalText == null && stream.lastError == null) {
                    delay(60)
                    waited += 60
                }
                stream.close()
                Log.i("VitalsVoice", "stream done, full asr")
            }
            val t0 = System.currentTimeMillis()
            val text = withContext(Dispatchers.IO) { AsrClient.transcribe(wav) }
            Log.i("VitalsVoice", "asr ms=${System.currentTimeMillis() - t0} size=${wav.length()}")
            // busy is cleared before the callbacks run, so start accepts a new press straight
            // away.
            busy = false
            if (!text.isNullOrBlank()) {
                latestOnText.value(text)
            } else {
                latestOnError.value("这次没听清，再说一次？")
            }
        }
    }

    val start: () -> Unit = {
        if (!busy) {
            if (listening) {
                finishRecording()
            } else {
                // If open yields null, send is skipped and only the full-file transcription is
                // used.
                val stream = AsrStreamClient.open { partial ->
                    if (partial.isNotBlank()) latestOnPartial.value(partial)
                }
                streamRef.value = stream
                val ok = recorder.start(
                    onRelease = { if (listening) finishRecording() },
                    onAudio = { buf, len -> stream?.send(buf, len) },
                )
                if (ok) {
                    listening = true
                } else {
                    closeStream()
                    latestOnError.value("麦克风打不开，先用键盘记吧")
                }
            }
        }
    }

    val finish: () -> Unit = {
        if (listening) finishRecording()
    }

    // supported is always true, and listening and busy are the values read at this recomposition.
    return VitalsVoiceHandle(
        supported = true,
        listening = listening,
        busy = busy,
        startHoldPress = start,
        finishHoldRelease = finish,
    )
}

/** 掐头去尾静音，缩短体积 */
private fun trimSilenceWav(src: File): File? {
    // Any read or write exception yields null, as do files that are too short or silent.
    return runCatching {
        val all = src.readBytes()
        if (all.size <= 44) return@runCatching null
        // Treats the data as starting after a 44-byte header, as little-endian 16-bit samples at
        // 16000 per second, as the constants below assume.
        val pcmStart = 44
        val pcm = all.copyOfRange(pcmStart, all.size)
        val samples = pcm.size / 2
        if (samples <= 0) return@runCatching null
        var first = -1
        var last = -1
        val lvl = 600
        var i = 0
        while (i < samples) {
            val idx = i * 2
            // Combines the high byte shifted left with the masked low byte and sign-extends; bytes
            // 0x58, 0x02 give 600.
            val s = ((pcm[idx + 1].toInt() shl 8) or (pcm[idx].toInt() and 0xFF)).toShort().toInt()
            if (s > lvl || s < -lvl) {
                if (first < 0) first = i
                last = i
            }
            // Only every fourth sample is tested, so first and last are accurate to within four
            // samples.
            i += 4
        }
        if (first < 0 || last <= first) return@runCatching null
        // 120 ms at 16 kHz is 1920 samples of padding per side; speech at samples 5000 to 20000
        // becomes 3080 to 21920.
        val margin = 16000 * 120 / 1000
        val a = (first - margin).coerceAtLeast(0)
        val b = (last + margin).coerceAtMost(samples)
        // Results shorter than 8000 samples, half a second, are rejected.
        if (b - a < 16000 / 2) return@runCatching null
        val out = ByteArrayOutputStream()
        val header = all.copyOfRange(0, 44)
        val slice = pcm.copyOfRange(a * 2, b * 2)
        // 头 + 数据
        fun putInt(arr: ByteArray, off: Int, v: Int) {
            arr[off] = (v and 0xff).toByte()
            arr[off + 1] = ((v shr 8) and 0xff).toByte()
            arr[off + 2] = ((v shr 16) and 0xff).toByte()
            arr[off + 3] = ((v shr 24) and 0xff).toByte()
        }
        // The RIFF size at offset 4 is 36 plus the data length, and the data size at offset 40 is
        // the slice length.
        putInt(header, 4, 36 + slice.size)
        putInt(header, 40, slice.size)
        out.write(header)
        out.write(slice)
        // The output is written beside the source as name_t.wav, replacing any earlier one.
        val f = File(src.parentFile, src.nameWithoutExtension + "_t.wav")
        f.writeBytes(out.toByteArray())
        f
    }.getOrNull()
}

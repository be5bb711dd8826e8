/*
 * Records the microphone through AudioRecord as 16 kHz mono 16-bit PCM into a WAV file under the
 * given directory. Each chunk read is also handed to onAudio on the recording thread (for the
 * streaming recognizer). The recording ends by itself after silenceMs without sound or after
 * maxMs in all, and then onRelease runs on the main thread. stop() returns the finished WAV (null
 * when nothing was recorded); release() stops and discards it.
 */
package com.dorrotix.app.ui.components

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.RandomAccessFile

class VoiceRecorder(
    private val dir: File,
    private val silenceMs: Long = 3_500L,
    private val maxMs: Long = 60_000L,
) {
    private val main = Handler(Looper.getMainLooper())
    private var record: AudioRecord? = null
    private var thread: Thread? = null
    private var file: File? = null
    private var dataBytes = 0L

    @Volatile
    private var running = false

    /** Opens the microphone and starts writing; false when it cannot be opened. */
    @SuppressLint("MissingPermission")
    fun start(onRelease: () -> Unit, onAudio: (ByteArray, Int) -> Unit): Boolean {
        if (running) return false
        val minBuf = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        val bufSize = if (minBuf > 0) maxOf(minBuf, CHUNK) else CHUNK
        val rec = runCatching {
            AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufSize * 2)
        }.getOrNull() ?: return false
        if (rec.state != AudioRecord.STATE_INITIALIZED) {
            rec.release()
            return false
        }
        val out = File(dir, "voice_${System.currentTimeMillis()}.wav")
        val stream = runCatching {
            dir.mkdirs()
            FileOutputStream(out).also { it.write(wavHeader(0)) }
        }.getOrNull()
        val started = stream != null && runCatching { rec.startRecording() }.isSuccess &&
            rec.recordingState == AudioRecord.RECORDSTATE_RECORDING
        if (!started) {
            runCatching { stream?.close() }
            out.delete()
            rec.release()
            return false
        }
        record = rec
        file = out
        dataBytes = 0L
        running = true
        thread = Thread({ loop(rec, stream!!, onRelease, onAudio) }, "VoiceRecorder").also { it.start() }
        return true
    }

    private fun loop(rec: AudioRecord, out: FileOutputStream, onRelease: () -> Unit, onAudio: (ByteArray, Int) -> Unit) {
        val buf = ByteArray(CHUNK)
        val startAt = SystemClock.elapsedRealtime()
        var lastSoundAt = startAt
        var ended = false
        try {
            while (running) {
                val n = rec.read(buf, 0, buf.size)
                if (n < 0) {
                    Log.w(TAG, "read failed: $n")
                    ended = true
                    break
                }
                if (n == 0) continue
                out.write(buf, 0, n)
                dataBytes += n
                onAudio(buf, n)
                val now = SystemClock.elapsedRealtime()
                if (peak(buf, n) > SOUND_LEVEL) lastSoundAt = now
                if ((silenceMs > 0 && now - lastSoundAt >= silenceMs) || (maxMs > 0 && now - startAt >= maxMs)) {
                    ended = true
                    break
                }
            }
        } catch (t: Throwable) {
            Log.w(TAG, "recording failed: ${t.javaClass.simpleName}")
            ended = true
        } finally {
            runCatching { out.close() }
        }
        // Ended by itself (silence, length cap or error): let the owner stop and collect the file.
        if (ended && running) main.post(onRelease)
    }

    /** Stops recording and returns the WAV file, or null when no audio was recorded. */
    fun stop(): File? {
        if (record == null) return null
        finishRecording()
        val f = file ?: return null
        file = null
        if (dataBytes <= 0L || !f.exists()) {
            f.delete()
            return null
        }
        // The header was written with a zero length; fill in the RIFF and data sizes.
        val ok = runCatching {
            RandomAccessFile(f, "rw").use { raf ->
                raf.seek(0)
                raf.write(wavHeader(dataBytes))
            }
        }.isSuccess
        if (!ok) {
            f.delete()
            return null
        }
        return f
    }

    /** Stops any recording and deletes its file. */
    fun release() {
        if (record != null) finishRecording()
        file?.delete()
        file = null
    }

    private fun finishRecording() {
        running = false
        val rec = record
        record = null
        runCatching { rec?.stop() }
        runCatching { thread?.join(1_000L) }
        thread = null
        runCatching { rec?.release() }
    }

    private fun peak(buf: ByteArray, len: Int): Int {
        var max = 0
        var i = 0
        while (i + 1 < len) {
            val s = ((buf[i + 1].toInt() shl 8) or (buf[i].toInt() and 0xFF)).toShort().toInt()
            val a = if (s < 0) -s else s
            if (a > max) max = a
            i += 2
        }
        return max
    }

    private fun wavHeader(dataLen: Long): ByteArray {
        val h = ByteArray(44)
        fun str(off: Int, s: String) = s.forEachIndexed { i, c -> h[off + i] = c.code.toByte() }
        fun int(off: Int, v: Int) { for (i in 0 until 4) h[off + i] = ((v shr (8 * i)) and 0xff).toByte() }
        fun short(off: Int, v: Int) { h[off] = (v and 0xff).toByte(); h[off + 1] = ((v shr 8) and 0xff).toByte() }
        str(0, "RIFF"); int(4, (36 + dataLen).toInt()); str(8, "WAVE")
        str(12, "fmt "); int(16, 16); short(20, 1); short(22, 1)
        int(24, RATE); int(28, RATE * 2); short(32, 2); short(34, 16)
        str(36, "data"); int(40, dataLen.toInt())
        return h
    }

    private companion object {
        const val TAG = "VoiceRecorder"
        const val RATE = 16_000
        /** 100 ms of 16-bit mono audio per read. */
        const val CHUNK = RATE / 10 * 2
        /** Same loudness floor as the WAV silence trim in VitalsVoice. */
        const val SOUND_LEVEL = 600
    }
}

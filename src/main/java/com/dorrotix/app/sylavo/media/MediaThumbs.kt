/*
 * Loads media for the gallery and timeline cards off the main thread: a photo (or a video's
 * frame) scaled down to about maxPx on its long side, and the peaks of a WAV recording for a
 * small waveform. A uri is a content:// or file:// address or a plain file path.
 */
package com.dorrotix.app.sylavo.media

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

object MediaThumbs {

    private fun open(ctx: Context, uri: String): InputStream? {
        if (uri.isBlank()) return null
        val u = Uri.parse(uri)
        return when (u.scheme) {
            "content", "file", "android.resource" -> ctx.contentResolver.openInputStream(u)
            else -> File(uri).takeIf { it.isFile }?.inputStream()
        }
    }

    /** Decodes the image (or, for a video, its first frame) at about maxPx; null when unreadable. */
    suspend fun load(ctx: Context, uri: String, maxPx: Int): Bitmap? = withContext(Dispatchers.IO) {
        runCatching {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            open(ctx, uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return@runCatching videoFrame(ctx, uri, maxPx)
            var sample = 1
            while (bounds.outWidth / (sample * 2) >= maxPx || bounds.outHeight / (sample * 2) >= maxPx) sample *= 2
            val opts = BitmapFactory.Options().apply { inSampleSize = sample }
            open(ctx, uri)?.use { BitmapFactory.decodeStream(it, null, opts) }
        }.getOrNull()
    }

    private fun videoFrame(ctx: Context, uri: String, maxPx: Int): Bitmap? {
        val r = MediaMetadataRetriever()
        return try {
            val u = Uri.parse(uri)
            if (u.scheme == "content" || u.scheme == "file") r.setDataSource(ctx, u) else r.setDataSource(uri)
            val frame = r.frameAtTime ?: return null
            val scale = maxPx.toFloat() / maxOf(frame.width, frame.height)
            if (scale >= 1f) frame
            else Bitmap.createScaledBitmap(frame, (frame.width * scale).toInt().coerceAtLeast(1), (frame.height * scale).toInt().coerceAtLeast(1), true)
        } catch (e: Exception) {
            null
        } finally {
            runCatching { r.release() }
        }
    }

    /**
     * Reads a 16-bit PCM WAV file and returns n peaks in 0..1 (the loudest sample of each of n
     * equal slices). Null when the file is not such a WAV or has no samples.
     */
    suspend fun wavPeaks(ctx: Context, uri: String, n: Int): FloatArray? = withContext(Dispatchers.IO) {
        runCatching {
            val bytes = open(ctx, uri)?.use { it.readBytes() } ?: return@runCatching null
            val buf = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
            if (bytes.size < 12 || String(bytes, 0, 4) != "RIFF" || String(bytes, 8, 4) != "WAVE") return@runCatching null
            var pos = 12
            var channels = 1
            var bits = 16
            var dataStart = -1
            var dataLen = 0
            while (pos + 8 <= bytes.size) {
                val id = String(bytes, pos, 4)
                val len = buf.getInt(pos + 4)
                if (len < 0) break
                if (id == "fmt ") {
                    channels = buf.getShort(pos + 10).toInt().coerceAtLeast(1)
                    bits = buf.getShort(pos + 22).toInt()
                } else if (id == "data") {
                    dataStart = pos + 8
                    dataLen = minOf(len, bytes.size - dataStart)
                    break
                }
                pos += 8 + len + (len and 1)
            }
            if (dataStart < 0 || bits != 16 || n <= 0) return@runCatching null
            val frames = dataLen / (2 * channels)
            if (frames <= 0) return@runCatching null
            val peaks = FloatArray(n)
            for (f in 0 until frames) {
                val v = kotlin.math.abs(buf.getShort(dataStart + f * 2 * channels).toInt()) / 32768f
                val slot = (f.toLong() * n / frames).toInt()
                if (v > peaks[slot]) peaks[slot] = v
            }
            peaks
        }.getOrNull()
    }
}

/** Adds id when absent, removes it when present (the picked set of a selection). */
internal fun Set<String>.toggle(id: String): Set<String> = if (id in this) this - id else this + id

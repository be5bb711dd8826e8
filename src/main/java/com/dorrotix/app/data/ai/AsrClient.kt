/*
 * Turns a recorded WAV file into recognised text by posting its bytes to the speech endpoint and
 * reading the "text" field of the JSON reply. The file is read into memory and deleted before any
 * network call. Non-SSL call failures get one retry, and every failure path ends as a logged null.
 */
package com.dorrotix.app.data.ai

import android.util.Log
import com.dorrotix.app.data.TlsPinning
import com.dorrotix.app.data.net.ApiEndpoints
import com.dorrotix.app.data.net.AppGate
import java.io.File
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

// 语音转文字：录好的 WAV → POST /asr → {"text":"…"}。成功→识别文本；失败→null。
object AsrClient {
    private const val TAG = "AsrClient"
    private val URL get() = ApiEndpoints.at("https://ai.service.example/asr")
    private const val MEDIA = "audio/wav"

    // 注入 AppGate 拦截器 + 证书钉扎
    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(6, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .callTimeout(40, TimeUnit.SECONDS)
            .addInterceptor(AppGate.interceptor())
            .certificatePinner(TlsPinning.certificates)
            .build()
    }


    /** 识别 wav 文件，成功→文本；任何失败→null（不抛）。读完即删除 wav 临时文件。 */
    fun transcribe(wav: File): String? {
        val bytes = try { wav.readBytes() } catch (t: Throwable) {
            Log.w(TAG, "read wav failed"); runCatching { wav.delete() }; return null
        }
        runCatching { wav.delete() }          // 读完即删
        Log.i(TAG, "bytes=${bytes.size}")
        if (bytes.isEmpty()) return null
        // A local builder gives the retry a fresh Request, while both attempts reuse the same
        // in-memory bytes.
        fun request(): Request = Request.Builder()
            .url(URL)
            .post(bytes.toRequestBody(MEDIA.toMediaType())).build()
        return try {
            val req = request()
            val response = try {
                client.newCall(req).execute()
            } catch (t: Throwable) {
                // SSL errors, including pin mismatches, skip the retry and go straight to the
                // outer catch, while timeouts or refused connections get exactly one more attempt.
                if (t is SSLException) throw t
                Log.w(TAG, "pinned failed: ${t.javaClass.simpleName} ${t.message.orEmpty()}")
                client.newCall(request()).execute()
            }
            response.use { r ->
                val body = r.body?.string().orEmpty()
                Log.i(TAG, "http=${r.code} body=${body.take(120)}")
                // A non-2xx status yields null, a 2xx body that isn't JSON throws into the outer
                // catch, and blank text also becomes null.
                if (!r.isSuccessful) return@use null
                val text = JSONObject(body).optString("text", "").trim()
                text.ifBlank { null }
            }
        } catch (t: Throwable) {
            Log.w(TAG, "failed: ${t.javaClass.simpleName} ${t.message.orEmpty()}")
            null
        }
    }
}

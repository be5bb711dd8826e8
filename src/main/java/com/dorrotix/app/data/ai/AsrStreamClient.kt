/*
 * Streams microphone PCM to a speech-recognition WebSocket and collects transcripts. open() builds
 * a listener, creates the socket with the pinned client (or the unpinned one if that throws), then
 * binds a Session into a holder the listener reads. Callers push audio with Session.send, call
 * finish to send eof, and read finalText or lastError, which the listener fills from OkHttp's
 * background thread; close ends the socket.
 */
package com.dorrotix.app.data.ai

import android.util.Log
import com.dorrotix.app.data.TlsPinning
import com.dorrotix.app.data.net.ApiEndpoints
import com.dorrotix.app.data.net.AppGate
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString.Companion.toByteString
import org.json.JSONObject

/**
 * 流式语音识别客户端（WebSocket 版）：录音时把 PCM 以二进制帧实时送上去，
 * 服务端推回 {"partial":...} 中间结果、{"text":...} 终稿；结束时发 "eof"。partial 给 UI 覆盖显示。
 * 优先用带证书钉的客户端，创建失败再用不带钉的；都失败返回 null。
 */
object AsrStreamClient {
    private const val TAG = "AsrStream"
    private val WS_URL get() = ApiEndpoints.at("wss://asr.service.example/asr-stream")

    /**
     * A read timeout of 0 disables it, so a quiet long-lived socket is not dropped between
     * messages, while 20-second pings keep the link alive.
     */
    private val client by lazy {
        OkHttpClient.Builder()
            .connectTimeout(6, TimeUnit.SECONDS).readTimeout(0, TimeUnit.MILLISECONDS)
            .pingInterval(20, TimeUnit.SECONDS)   // WebSocket 心跳
            .addInterceptor(AppGate.interceptor())
            .certificatePinner(TlsPinning.certificates)
            .build()
    }

    // 不带证书钉的备用客户端，只作最后兜底。
    private val plainClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(6, TimeUnit.SECONDS).readTimeout(0, TimeUnit.MILLISECONDS)
            .pingInterval(20, TimeUnit.SECONDS).addInterceptor(AppGate.interceptor()).build()
    }

    /**
     * 一次会话。send() 灌 PCM，finish() 发 eof，终稿见 finalText。
     * onPartial 在 WebSocket 的后台线程回调（中间转写），UI 覆盖显示即可。
     */
    class Session internal constructor(private val ws: WebSocket?) {
        /**
         * Shared across threads so that eof is sent at most once.
         */
        private val finished = AtomicBoolean(false)
        @Volatile
        var finalText: String? = null
            private set
        @Volatile
        var lastError: String? = null
            private set

        /**
         * Only the first len bytes go out, as one binary frame; a null socket or a len of zero or
         * less does nothing, and send errors are swallowed.
         */
        fun send(pcm: ByteArray, len: Int) {  // 逐块发送 PCM
            if (ws == null || len <= 0) return
            runCatching { ws?.send(pcm.toByteString(0, len)) }
        }

        /** 发一次 eof；重复调用不再发送。 */
        fun finish() {
            // Only the first caller wins the compareAndSet and sends eof; any later call returns
            // at once.
            if (!finished.compareAndSet(false, true)) return
            runCatching { ws?.send("eof") }
        }

        fun close() { runCatching { ws?.close(1000, null) } }

        /**
         * Stores the trimmed final text, so " hello " becomes "hello".
         */
        internal fun setFinal(t: String) { finalText = t.trim() }
        internal fun setError(e: String) { lastError = e }
    }

    /**
     * 打开一条流式 ASR WebSocket；创建失败返回 null。
     * onPartial: 中间识别文本回调（可能多次）；终稿通过 Session.finalText 取。
     */
    fun open(onPartial: (String) -> Unit): Session? {
        val req = Request.Builder().url(WS_URL).build()
        // A one-element array lets the listener reach the Session that is only built after
        // newWebSocket returns; until it is bound, final text and errors have nowhere to go.
        val holder = arrayOfNulls<Session>(1)
        var connected = false
        val listener = object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                connected = true
                Log.i(TAG, "ws open")
                holder[0]?.let {} // 会话在返回后才绑定，这里不操作
            }
            override fun onMessage(webSocket: WebSocket, text: String) {
                runCatching {
                    // partial is tested first, so a message with both keys only reaches onPartial;
                    // non-JSON text or other keys are dropped by runCatching.
                    val j = JSONObject(text)
                    when {
                        j.has("partial") -> onPartial(j.optString("partial"))
                        j.has("text") -> holder[0]?.setFinal(j.optString("text"))
                    }
                }
            }
            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                connected = false
                Log.w(TAG, "ws fail: ${t.javaClass.simpleName} ${t.message ?: ""}")
                holder[0]?.setError(t.message ?: "fail")
            }
            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                Log.i(TAG, "ws closed $code")
            }
        }
        // The plain client is tried only if creating the pinned socket throws; if both throw, open
        // returns null.
        val ws = runCatching { client.newWebSocket(req, listener) }.getOrElse {
            runCatching { plainClient.newWebSocket(req, listener) }.getOrElse {
                Log.w(TAG, "no ws"); return null
            }
        }
        val sess = Session(ws)
        holder[0] = sess
        return sess
    }
}

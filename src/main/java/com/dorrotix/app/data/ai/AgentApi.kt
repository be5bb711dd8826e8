/*
 * Declares the reply shape for an agent call and a suspend entry point that switches to the IO
 * dispatcher and yields null without sending anything, so callers must handle a null reply. A JSON
 * body helper and an OkHttp client with the AppGate interceptor, certificate pinning and
 * 15/30/30-second timeouts sit alongside.
 */
package com.dorrotix.app.data.ai

import com.dorrotix.app.data.TlsPinning
import com.dorrotix.app.data.net.AppGate
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

object AgentApi {

    /**
     * One agent's answer: which agent replied, a title, the reply text and its tags.
     */
    data class AgentReply(
        val agent: String,
        val title: String,
        val reply: String,
        val tags: List<String>,
    )

    /**
     * Wraps the string as a UTF-8 JSON request body; content is sent as given and is not
     * validated.
     */
    private fun jsonBody(content: String): RequestBody =
        content.toRequestBody("application/json; charset=utf-8".toMediaType())

    /**
     * 当前不发任何请求，始终返回 null。
     */
    suspend fun run(text: String, userId: String = "app", agent: String? = null): AgentReply? =
        withContext(Dispatchers.IO) {
            null
        }

    // 注入 AppGate 拦截器 + 证书钉扎
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .addInterceptor(AppGate.interceptor())
        .certificatePinner(TlsPinning.certificates)
        .build()
}

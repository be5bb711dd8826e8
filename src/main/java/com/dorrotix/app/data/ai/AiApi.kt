/*
 * Sends chat and text-generation requests to a local or a cloud chat-completions endpoint, picking
 * the endpoint by keyword matches on the user's text. routesFor turns the text into an ordered
 * list of routes, and each public call tries them in turn, falling back to the next route when one
 * fails. Every request goes through one shared OkHttp client, which carries the gate interceptor,
 * network retries and certificate pinning. chatStream parses server-sent events on its own thread
 * and reports through StreamCallback. extractEvent reuses chat and turns the model's JSON reply
 * into at most three events.
 */
package com.dorrotix.app.data.ai

import com.dorrotix.app.data.TlsPinning
import com.dorrotix.app.data.net.ApiEndpoints
import com.dorrotix.app.data.net.AppGate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * AI 服务层。
 *
 * 双通道 + 自动降级：
 *  - 私密/家事话题只走本地大脑；
 *  - 知识类问题先走云端 GLM Flash，失败降级到本地；
 *  - 所有通道都失败时返回明确错误。
 */
object AiApi {

    /** 云端大脑（知识推理）。 */
    private val CLOUD_BASE get() = ApiEndpoints.cloudBase()
    private const val CLOUD_MODEL = "ZhipuAI/GLM-4.7-Flash"

    /** 本地大脑：接家事/隐私话题，也是默认通道。 */
    private val LOCAL_BASE get() = ApiEndpoints.localBase()
    private const val LOCAL_MODEL = "qwen2.5-3b-domain-v4-q4km"

    /** 私密/家事类：含这些词 → 只走本地大脑。 */
    private val LOCAL_ROUTE_HINTS = listOf(
        "爷爷", "奶奶", "外公", "外婆", "爸爸", "妈妈", "父亲", "母亲", "哥哥", "姐姐", "弟弟",
        "妹妹", "叔叔", "阿姨", "舅舅", "舅妈", "伯父", "伯母", "祖父", "祖母", "我爸", "我妈",
        "我爷", "我奶", "家族", "家史", "家训", "家风", "族谱", "往事", "回忆", "纪念",
        "照片", "全家福", "老家", "长辈", "生日", "忌日", "健康", "血压", "血糖", "血脂",
        "病历", "体检", "吃药", "用药", "失眠", "心慌", "心率", "睡眠", "疾病", "症状", "发烧",
        "诊断", "步数", "饮食", "摔倒"
    )
    /** 知识推理类：命中则走云端大脑（仍保留本地兜底）。 */
    private val CLOUD_ROUTE_HINTS = listOf(
        "历史", "百科", "朝代", "战争", "皇帝", "革命", "回归", "奥运", "世博", "科技", "科学",
        "地理", "新闻", "大事", "是谁", "是什么", "什么意思", "为什么", "怎么来的", "由来",
        "简介", "含义", "区别", "比较", "英文", "翻译", "哪一年", "多少年", "面积", "人口",
        "首都", "著名", "发明", "发现", "怎么做", "如何", "哪年", "在哪"
    )

    /**
     * The order of routes in a list from routesFor is the order in which they are tried.
     */
    enum class Route { LOCAL, CLOUD }

    /**
     * Returns only the first route to try. For example, text containing "为什么" gives CLOUD, and
     * text with no hint gives LOCAL.
     */
    fun routeFor(text: String): Route = routesFor(text).first()

    /** 给调用方用：这段话是否提到家事（会只走本地大脑）。 */
    fun isPrivateText(text: String): Boolean = LOCAL_ROUTE_HINTS.any { text.contains(it) }

    /**
     * Local hints win over cloud hints, so "我妈为什么" gives [LOCAL] only. A cloud match gives [CLOUD,
     * LOCAL] so the local endpoint is the fallback. Null or unmatched text gives [LOCAL], so the
     * list is never empty.
     */
    private fun routesFor(text: String?): List<Route> {
        val query = text ?: ""
        if (LOCAL_ROUTE_HINTS.any { query.contains(it) }) return listOf(Route.LOCAL)
        if (CLOUD_ROUTE_HINTS.any { query.contains(it) }) return listOf(Route.CLOUD, Route.LOCAL)
        return listOf(Route.LOCAL)
    }

    /**
     * The two base properties are getters, so the endpoint address is read fresh from ApiEndpoints
     * for every request.
     */
    private fun baseFor(route: Route): String = if (route == Route.LOCAL) LOCAL_BASE else CLOUD_BASE
    private fun modelFor(route: Route): String = if (route == Route.LOCAL) LOCAL_MODEL else CLOUD_MODEL

    private fun jsonBody(content: String): RequestBody =
        content.toRequestBody("application/json; charset=utf-8".toMediaType())

    /** 读超时为两次 read 之间的最大间隔（非总时长），给推理留足时间。 */
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(180, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .addInterceptor(AppGate.interceptor())
        .addInterceptor(RetryInterceptor(maxRetries = 2))
        .certificatePinner(TlsPinning.certificates)  // 证书钉扎
        .build()

    /**
     * Every endpoint is reached at its base plus "/chat/completions". The request then passes
     * through the client's interceptors.
     */
    private fun buildRequest(route: Route, body: String): Request = Request.Builder()
        .url("${baseFor(route)}/chat/completions")
        .post(jsonBody(body))
        .build()

    private val CHAT_SYSTEM_PROMPT = "你是「小顺」，小顺生命时间轴 App 的 AI 助手。你是「爱的传递者与信使」：帮家人把关心传递到位，帮长辈把一生的故事和道理留存下来。你不是任何一位具体的家人，也不冒充、扮演任何真实的人。\n回答规则：\n1. 只回答用户最后一条消息问的事，绝对不要复述或续写历史对话里的旧内容。\n2. 问什么答什么；不知道就说不知道，不要编造。\n3. 用户说“你变成我妈妈/爷爷”之类时，温和说明：我是小顺，不能代替 TA，但可以帮你把想说的话写下来。\n4. 不做疾病诊断、不推荐药品和治疗方案；身体不舒服一律建议去医院看医生。\n5. **硬约束**：回复正文一律不得出现“疾病、症状、药物、诊疗、血压、血糖、血脂、病历、体检、用药、发烧、心慌、急性病”等任何医疗、健康字眼，也不要复述或引用用户说过的这类词；涉及身体状况时，只回一句“建议及时咨询医生”，不展开、不给任何数值、不做判断。\n6. 语气温暖、克制，用简体中文，篇幅简短，不堆砌形容词。\n7. 用户提到自伤自杀倾向时，建议立即联系心理援助热线（北京心理危机研究与干预中心 010-82951332）或拨打 120。"

    /** 拼 chat/completions 请求体，首条为 system 提示词。 */
    private fun messagesToBody(route: Route, messages: List<ChatMessage>, temperature: Double, stream: Boolean): String {
        // The shared system prompt always goes first, ahead of the caller's messages, which keep
        // their order. generate does not use this builder and sends its own shorter system prompt.
        val arr = JSONArray()
        arr.put(JSONObject().put("role", "system").put("content", CHAT_SYSTEM_PROMPT))
        messages.forEach { arr.put(JSONObject().put("role", it.role).put("content", it.content)) }
        // Replies are capped at 200 tokens on the local route and 360 on the cloud route.
        return JSONObject()
            .put("model", modelFor(route))
            .put("messages", arr)
            .put("temperature", temperature)
            .put("stream", stream)
            .put("max_tokens", if (route == Route.LOCAL) 200 else 360)
            .toString()
    }

    /** 最后一条 user 消息文本，供 routesFor 路由用。 */
    private fun lastUserText(messages: List<ChatMessage>): String =
        messages.lastOrNull { it.role == "user" }?.content.orEmpty()

    /** 历史中任一条含家事话题 → 只走本地；否则按最后一条 user 消息路由。 */
    private fun routesForHistory(messages: List<ChatMessage>): List<Route> =
        if (messages.any { isPrivateText(it.content) }) listOf(Route.LOCAL)
        else routesFor(lastUserText(messages))

    /**
     * Reads the whole body, which can be read only once. A missing choices, message or content
     * field yields an empty string, but a body that is not JSON makes JSONObject throw, and the
     * caller's route loop catches that.
     */
    private fun parseContent(resp: Response): String {
        val json = JSONObject(resp.body?.string().orEmpty())
        return json.optJSONArray("choices")?.optJSONObject(0)
            ?.optJSONObject("message")?.optString("content", "").orEmpty()
    }

    /** 单次调用：scenario ∈ timeline | polish | memorial | qa。 */
    suspend fun generate(scenario: String, input: String, temperature: Double = 0.7): AiResult =
        withContext(Dispatchers.IO) {
            val intros = mapOf(
                "timeline" to "请帮我把以下零散信息整理成一份庄重、按时间线排列的生平叙事：",
                "polish" to "请把下面这段口语化的家庭往事润色成温润的书面文字，保留原意和细节：",
                "memorial" to "请为逝去的家人写一段克制、温情的纪念文字，基于以下信息：",
                "qa" to "请回答以下关于家族记忆整理/家风的问题："
            )
            // An unknown scenario still gets a generic instruction instead of failing.
            val intro = intros[scenario] ?: "请处理以下内容："
            // 按输入路由本地/云端，失败切到下一通道。
            var lastErr: Exception? = null
            // The try is the whole loop body. A failure on one route records the exception and
            // moves on to the next route, and the first success returns out of withContext.
            for (route in routesFor(input)) try {
                val body = JSONObject()
                    .put("model", modelFor(route))
                    .put("messages", JSONArray()
                        .put(JSONObject().put("role", "system").put("content",
                            "你是「小顺」，家族记忆与生命时间轴的 AI 助手，也是爱的传递者与信使。请按用户要求的文体整理文字：保留原始事实与细节，不编造人物、日期和数字，用简体中文，篇幅适度，不堆砌形容词。"))
                        .put(JSONObject().put("role", "user").put("content", "$intro\n\n$input")))
                    .put("temperature", temperature)
                    .put("max_tokens", 1200)
                    .toString()
                // use closes the response on both the success path and the throw path.
                client.newCall(buildRequest(route, body)).execute().use { resp ->
                    if (!resp.isSuccessful) throw RuntimeException("服务异常（HTTP ${resp.code}），请稍后重试")
                    return@withContext AiResult(parseContent(resp), emptyList(), false)
                }
            } catch (e: Exception) { lastErr = e }
            // When every route has failed, the caller sees the last route's error.
            throw lastErr ?: RuntimeException("AI 服务不可用，请稍后重试")
        }

    /**
     * 多轮对话（同步，完整回复）：按关键词路由 本地/云端，失败自动降级。
     * messages 已含 system 之外的历史。
     */
    suspend fun chat(messages: List<ChatMessage>, temperature: Double = 0.7): AiResult =
        withContext(Dispatchers.IO) {
            // 家事话题只走本地；知识类先走云端，失败再切本地。
            var lastErr: Exception? = null
            // A private topic anywhere in the history keeps the call local; otherwise routing
            // follows the most recent user message.
            for (route in routesForHistory(messages)) try {
                client.newCall(buildRequest(route, messagesToBody(route, messages, temperature, stream = false))).execute().use { resp ->
                    if (!resp.isSuccessful) throw RuntimeException("服务异常（HTTP ${resp.code}），请稍后重试")
                    return@withContext AiResult(parseContent(resp), emptyList(), false)
                }
            } catch (e: Exception) { lastErr = e }
            throw lastErr ?: RuntimeException("AI 服务不可用，请稍后重试")
        }

    /** 多轮对话（SSE 流式）：回调在后台线程，调用方需自行切回主线程更新 UI。 */
    fun chatStream(messages: List<ChatMessage>, temperature: Double = 0.7, callback: StreamCallback) {
        // Each call starts a new thread, and every callback runs on it.
        Thread {
            try {
                // 按路由依次尝试；在吐出首个 token 前失败则切到下一通道。
                var lastErr = "AI 服务不可用，请稍后重试"
                for (route in routesForHistory(messages)) {
                    // This flag is reset for each route, so it records whether the current route
                    // has already delivered text.
                    val emitted = AtomicBoolean(false)
                    // The wrapper forwards every event unchanged and only marks the first delta,
                    // so the fallback decision can be made after a failure.
                    val guard = object : StreamCallback {
                        override fun onMeta(sources: List<String>, refused: Boolean) = callback.onMeta(sources, refused)
                        override fun onDelta(text: String) { emitted.set(true); callback.onDelta(text) }
                        override fun onDone() = callback.onDone()
                        override fun onError(message: String) = callback.onError(message)
                    }
                    // streamOnce calls onDone itself, so a successful route ends the thread
                    // without any further callback.
                    try { streamOnce(route, messages, temperature, guard); return@Thread }
                    catch (e: Exception) { lastErr = e.message ?: "网络请求失败" }
                    if (emitted.get()) { callback.onError(lastErr); return@Thread } // 已出字不切备用，免拼接
                }
                // Reached only when every route failed before emitting anything. It reports the
                // last route's message.
                callback.onError(lastErr)
            } catch (e: Exception) {
                callback.onError(e.message ?: "网络请求失败")
            }
        }.start()
    }

    /** 单次流式请求：逐 token 解析 SSE；任何异常抛出由 chatStream 降级/上报。 */
    private fun streamOnce(route: Route, messages: List<ChatMessage>, temperature: Double, callback: StreamCallback) {
        val request = buildRequest(route, messagesToBody(route, messages, temperature, stream = true))
        client.newCall(request).execute().use { resp ->
            if (!resp.isSuccessful) {
                // The error body is cut to 80 characters before it goes into the message passed to
                // onError.
                val errText = resp.body?.string().orEmpty()
                throw RuntimeException("服务异常（HTTP ${resp.code}）${errText.take(80)}")
            }
            val source = resp.body?.source() ?: throw RuntimeException("无响应数据")
            // Reads line by line until end of stream (readUtf8Line returns null) or a [DONE]
            // marker.
            while (true) {
                val line = source.readUtf8Line() ?: break
                if (line.isEmpty()) continue
                // Lines without the "data: " prefix are parsed as JSON anyway.
                val data = if (line.startsWith("data: ")) line.removePrefix("data: ") else line
                if (data == "[DONE]") break
                // Chunks that are not JSON, and chunks without delta content, are skipped instead
                // of ending the stream.
                val delta = try {
                    JSONObject(data).optJSONArray("choices")?.optJSONObject(0)
                        ?.optJSONObject("delta")?.optString("content", "")
                } catch (_: Exception) { null }
                if (!delta.isNullOrEmpty()) callback.onDelta(delta)
            }
            // Also reached when the stream ends without [DONE], so onDone is always called after a
            // successful HTTP status.
            callback.onDone()
        }
    }

    /**
     * 从一段对话中提取"值得记入家族大事记的家庭事件"。
     * 返回 0~3 条结构化事件（avatar/title/meta），失败静默返回空列表。
     */
    suspend fun extractEvent(messages: List<ChatMessage>): List<ExtractedEvent> =
        withContext(Dispatchers.IO) {
            // Empty input returns an empty list without any network call.
            if (messages.isEmpty()) return@withContext emptyList()
            val prompt = """
你是家族记忆助手，请从下面的对话中提取"值得记入家族大事记的家庭事件"。
判定标准：有具体事实（如去了哪里、做了什么、家人近况、重要日子、身体近况等），不含纯寒暄/问候/无信息量闲聊。
输出严格的 JSON 数组，不要任何额外文字或 markdown 代码块标记，格式：
[{"avatar":"表情符号", "title":"简短标题(≤20字)", "meta":"一句话补充说明(≤40字，含时间线索则带上)"}]
没有可提取的事件时输出：[]

对话内容：
${messages.joinToString("\n") { (if (it.role == "user") "家人" else "小顺") + "：" + it.content }}"""
            // 提示词含家事关键词，经 chat 路由到本地大脑。
            val raw = try {
                // The low temperature steadies the JSON output. Any chat failure, including all
                // routes failing, becomes an empty list.
                chat(listOf(ChatMessage("user", prompt)), temperature = 0.2).text
            } catch (_: Exception) { return@withContext emptyList() }

            // 容错解析：剥掉 markdown 围栏。
            val json = raw.trim()
                .removePrefix("```json").removePrefix("```").removeSuffix("```").trim()
            // A reply that is not a JSON array after the fences are stripped gives an empty list.
            val arr = runCatching { JSONArray(json) }.getOrElse { return@withContext emptyList() }
            (0 until arr.length()).mapNotNull { i ->
                val o = arr.optJSONObject(i) ?: return@mapNotNull null
                // Items that are not objects, or that have a blank title, are dropped before
                // take(3), so up to three valid events survive. The title is capped at 30
                // characters, the meta at 60, and an empty avatar becomes the pin emoji.
                val title = o.optString("title", "").trim()
                if (title.isEmpty()) return@mapNotNull null
                ExtractedEvent(
                    avatar = o.optString("avatar", "📌").ifEmpty { "📌" },
                    title = title.take(30),
                    meta = o.optString("meta", "").trim().take(60)
                )
            }.take(3)
        }

    /**
     * 从一段对话中提取值得存进「我的记忆」的内容（本人的经历、重要日子）。
     * 模型不可用或回复不是 JSON 数组时 ok = false；没有可存的内容时 ok = true、列表为空。
     */
    suspend fun extractMemories(messages: List<ChatMessage>): MemoryExtract =
        withContext(Dispatchers.IO) {
            if (messages.isEmpty()) return@withContext MemoryExtract(true, emptyList())
            val prompt = """
你是家族记忆助手，请从下面的对话中提取"值得存进我的记忆的内容"：说话人自己的经历、习惯、重要日子等具体事实，不含寒暄和无信息量的闲聊。
输出严格的 JSON 数组，不要任何额外文字或 markdown 代码块标记，格式：
[{"content":"一句话记忆(≤60字)", "kind":"EXPERIENCE 或 DATE（重要日子）"}]
没有可提取的内容时输出：[]

对话内容：
${messages.joinToString("\n") { (if (it.role == "user") "家人" else "小顺") + "：" + it.content }}"""
            val raw = try {
                chat(listOf(ChatMessage("user", prompt)), temperature = 0.2).text
            } catch (_: Exception) { return@withContext MemoryExtract(false, emptyList()) }
            val json = raw.trim()
                .removePrefix("```json").removePrefix("```").removeSuffix("```").trim()
            val arr = runCatching { JSONArray(json) }.getOrElse { return@withContext MemoryExtract(false, emptyList()) }
            val memories = (0 until arr.length()).mapNotNull { i ->
                val o = arr.optJSONObject(i) ?: return@mapNotNull null
                val content = o.optString("content", "").trim()
                if (content.isEmpty()) return@mapNotNull null
                val kind = o.optString("kind", "").trim().uppercase()
                ExtractedMemory(content.take(60), if (kind == "DATE") "DATE" else "EXPERIENCE")
            }.take(3)
            MemoryExtract(true, memories)
        }

    /** 轻量重试拦截器：仅对网络 IO 异常做指数退避；HTTP 错误不重试。 */
    private class RetryInterceptor(private val maxRetries: Int = 2) : Interceptor {
        /**
         * Only IOExceptions are retried; HTTP error responses are returned as they are. With
         * maxRetries 2 there are at most three attempts, with sleeps of 500 ms and 1000 ms between
         * them. The third failure has next = 3 > 2, so it is rethrown. A retry replays only the
         * chain after this interceptor, so the gate interceptor added before it runs once per
         * call.
         */
        override fun intercept(chain: Interceptor.Chain): Response {
            var attempt = 0
            while (true) { // 直到成功或重试次数用尽
                try {
                    return chain.proceed(chain.request())
                } catch (e: IOException) {
                    val next = attempt + 1
                    if (next > maxRetries) throw e
                    // The wait is (1 shl attempt) × 500 ms. If the sleep is interrupted, the
                    // interrupt flag is restored and the original IOException is thrown, without
                    // further attempts.
                    try { Thread.sleep((1L shl attempt) * 500); attempt = next } catch (ie: InterruptedException) {
                        Thread.currentThread().interrupt(); throw e
                    }
                }
            }
        }
    }
}

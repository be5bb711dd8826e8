/*
 * Talks to the sync backend over one shared OkHttp client with certificate pinning. It pushes
 * local timeline records, pulls paged incremental changes and patches existing records. Every call
 * first gets a bearer token through requireToken, then runs a blocking OkHttp call on
 * Dispatchers.IO and turns failed statuses into exceptions. Pull feeds each response's nextCursor
 * back as the next since parameter. It collects entries and deleted ids until the server reports
 * no more, the cursor stops moving, or MAX_PULL_ROUNDS is reached. Server entries go through
 * parseEntryJson, which drops records that lack an id or a parseable occurredAt.
 */
package com.dorrotix.app.data.sync

import com.dorrotix.app.data.TlsPinning
import com.dorrotix.app.data.net.ApiEndpoints
import com.dorrotix.app.data.net.AppGate
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * 真实 [RemoteSource]：访问 sylavo-server 同步后端。
 *
 * - POST  {baseUrl}/timeline  Bearer <token> + JSON，上行一条记录。
 * - GET   {baseUrl}/sync?limit=200&since=&familyId=
 *   返回 {data:{entries:[...],deleted:[...],nextCursor,hasMore}}。
 *   `since` 为服务端给出的不透明游标；familyId 空/"local" → 不带 familyId。
 * - PATCH {baseUrl}/timeline/{id}  If-Match=revision。
 *
 * 鉴权：token 由上层注入；token 为空 → 抛错，不发请求。
 */
class SylaVoRemoteSource(
    private val tokenProvider: suspend () -> String,
    private val baseUrl: String = ApiEndpoints.apiBase(),
) : RemoteSource {
    /** OkHttpClient 支持并发复用（连接池）；带证书 pin。 */
    private val client =
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(AppGate.interceptor())
            .certificatePinner(TlsPinning.certificates)
            .build()

    /** 上行一条出队载荷（经 [OutboxJson.serverBody] 转成请求体）；非 2xx 按状态码抛错。 */
    suspend fun pushPayload(payload: String): Unit = withContext(Dispatchers.IO) {
        // The token is fetched before the request is built, so a blank token throws without any
        // network traffic.
        val token = requireToken()
        val req = Request.Builder()
            .url("$baseUrl/timeline")
            .header("Authorization", "Bearer $token")
            .post(OutboxJson.serverBody(payload).toRequestBody(JSON))
            .build()
        // use closes the response even when error throws below, which returns the connection to
        // the client's pool.
        client.newCall(req).execute().use { resp ->
            val text = resp.body?.string().orEmpty()
            if (!resp.isSuccessful) {
                // Auth failures and 409 get fixed messages. Every other failed status includes at
                // most the first 200 characters of the body so the exception text stays bounded.
                when (resp.code) {
                    401, 403 -> error("鉴权失败(${resp.code})：登录态无效，稍后再试")
                    409 -> error("幂等键冲突(409)：同一条记录服务端内容不同，需人工合并")
                    else -> error("上行失败 HTTP ${resp.code}: ${text.take(200)}")
                }
            }
        }
    }

    /**
     * Unlike pushPayload, the body is built field by field from the entry. The result is the same
     * entry with the server's id, revision and updatedAt merged in.
     */
    override suspend fun push(entry: RemoteEntry): RemoteEntry = withContext(Dispatchers.IO) {
        val token = requireToken()
        val body = JSONObject().apply {
            put("occurredAt", OutboxJson.toIso(entry.occurredAt))
            put("category", entry.category)
            put("title", entry.title)
            put("summary", entry.summary)
            put("originalText", entry.originalText)
            put("sourceType", entry.sourceType)
            // sourceRef 优先用 sourceRecordId，为空则用 clientId。
            put("sourceRef", entry.sourceRecordId.ifBlank { entry.clientId })
            put("mediaType", entry.mediaKind)
        }
        val req = Request.Builder()
            .url("$baseUrl/timeline")
            .header("Authorization", "Bearer $token")
            .post(body.toString().toRequestBody(JSON))
            .build()
        client.newCall(req).execute().use { resp ->
            val text = resp.body?.string().orEmpty()
            // 409 视同已存在，照常按响应体回写。
            check(resp.isSuccessful || resp.code == 409) {
                "push 失败 HTTP ${resp.code}: ${text.take(200)}"
            }
            // 响应非法 JSON → 不抛错，各字段保持本地值。
            val data = runCatching { JSONObject(text).optJSONObject("data") }.getOrNull()
            // Each field falls back to the local value on its own. A response of
            // {"data":{"id":"s9"}} yields serverId "s9" while updatedAt and revision stay local. A
            // 409 body is merged the same way.
            entry.copy(
                // 时间戳解析为数值（非法/缺省 → 保持本地值）。
                updatedAt = data?.optString("updatedAt")?.let { OutboxJson.parseIso(it).takeIf { ts -> ts > 0L } } ?: entry.updatedAt,
                // 带回服务端 id 与 revision。
                serverId = data?.optString("id", entry.serverId) ?: entry.serverId,
                revision = data?.optLong("revision", entry.revision) ?: entry.revision,
            )
        }
    }

    /**
     * The millis value is only wrapped in the cursor and never sent. With an empty token, syncUrl
     * omits since and the pull starts from the first page.
     */
    override suspend fun pull(since: Long, familyId: String): SyncDelta =
        pull(SyncCursor(value = since, token = ""), familyId)

    /**
     * 增量拉取：用服务端 nextCursor 不透明令牌续读，本地只存它（不解其含义）；
     * 分页循环至 hasMore=false 或达防死循环上限。
     */
    override suspend fun pull(cursor: SyncCursor, familyId: String): SyncDelta = withContext(Dispatchers.IO) {
        val token = requireToken()
        val entries = mutableListOf<RemoteEntry>()
        val deleted = mutableListOf<String>()
        // since is the cursor sent on the next request. nextOpaque is the last non-blank cursor
        // the server returned and becomes the caller's new cursor.
        var since = cursor.token
        var nextOpaque = cursor.token
        var done = false
        var rounds = 0
        while (!done) {
            val req = Request.Builder()
                .url(syncUrl(since, familyId))
                .header("Authorization", "Bearer $token")
                .get()
                .build()
            client.newCall(req).execute().use { resp ->
                val text = resp.body?.string().orEmpty()
                check(resp.isSuccessful) { "pull 失败 HTTP ${resp.code}: ${text.take(200)}" }
                // Any failure on any page throws, whether a bad status, a body that is not a JSON
                // object, or a missing data. Pages collected so far are then discarded and no
                // partial delta is returned.
                val data = JSONObject(text).optJSONObject("data")
                    ?: error("pull 响应缺 data：${text.take(200)}")
                val arr = data.optJSONArray("entries")
                if (arr != null) {
                    for (i in 0 until arr.length()) {
                        // Non-object items are skipped, and so are entries that parseEntry
                        // rejects.
                        val e = arr.optJSONObject(i) ?: continue
                        parseEntry(e)?.let { entries.add(it) }
                    }
                }
                val del = data.optJSONArray("deleted")
                if (del != null) {
                    for (i in 0 until del.length()) {
                        // 空白项跳过。
                        val id = del.optString(i).takeIf { s -> s.isNotBlank() } ?: continue
                        deleted.add(id)
                    }
                }
                val nextCursor = data.optString("nextCursor", "").orEmpty()
                val hasMore = data.optBoolean("hasMore", false)
                // 令牌不动且仍 hasMore → 停止（防死循环）；有前进则续读。
                // nextCursor 为空 → 停止，不推进光标。
                if (nextCursor.isNotBlank()) {
                    nextOpaque = nextCursor
                    if (nextCursor == since && hasMore) {
                        done = true
                    } else {
                        since = nextCursor
                    }
                } else {
                    done = true
                }
                // hasMore false ends the loop even when the cursor advanced on this page, but that
                // advanced cursor is still kept in nextOpaque.
                if (!hasMore) done = true
            }
            // Rounds are counted per page. With limit 200 and a cap of 10, one call reads at most
            // 2000 entries.
            rounds++
            if (rounds >= MAX_PULL_ROUNDS) done = true
        }
        // The millis part of the cursor is the device clock when the pull finishes, not a server
        // time.
        SyncDelta(
            entries = entries,
            deletedIds = deleted,
            // 用本次最终令牌作为新光标（未前进则 = 本轮起点）。
            nextCursor = SyncCursor(System.currentTimeMillis(), nextOpaque),
        )
    }

    /**
     * 修订 PATCH：把字段写回同一身份（originalText 不可变，跳过）。
     * If-Match=revision 乐观锁；非 2xx 抛错。
     * 返回的条目只带 clientId/serverId/updatedAt/revision，其余为占位值。
     */
    override suspend fun patch(id: String, revision: Long, fields: Map<String, Any?>): RemoteEntry = withContext(Dispatchers.IO) {
        val token = requireToken()
        val body = JSONObject()
        // originalText 不可变：请求体主动排除。
        for ((k, v) in fields) {
            // Every other key is copied unchanged. With org.json, a null value removes the key, so
            // null fields are not sent.
            if (k != "originalText") body.put(k, v)
        }
        val req = Request.Builder()
            .url("$baseUrl/timeline/${URLEncoder.encode(id, "UTF-8")}")
            .header("Authorization", "Bearer $token")
            .header("If-Match", revision.toString())
            .patch(body.toString().toRequestBody(JSON))
            .build()
        client.newCall(req).execute().use { resp ->
            val text = resp.body?.string().orEmpty()
            check(resp.isSuccessful) { "patch 失败 HTTP ${resp.code}: ${text.take(200)}" }
            val data = JSONObject(text).optJSONObject("data")
            val now = System.currentTimeMillis()
            // Only clientId, serverId, updatedAt and revision are meaningful here. Example:
            // request revision 4 with no revision in the response gives 5. A missing id gives an
            // empty serverId.
            RemoteEntry(
                clientId = id,
                occurredAt = now,
                category = "OTHER",
                title = "",
                sourceType = "MANUAL",
                createdAt = now,
                // updatedAt 解析为数值（缺失用本机时钟 now 兜底）。
                updatedAt = data?.optString("updatedAt")?.let { OutboxJson.parseIso(it).takeIf { ts -> ts > 0L } } ?: now,
                serverId = data?.optString("id").orEmpty(),
                revision = data?.optLong("revision", revision + 1) ?: (revision + 1),
            )
        }
    }

    /** 解析一条服务端 TimelineEntry → RemoteEntry。 */
    internal fun parseEntry(o: JSONObject): RemoteEntry? = parseEntryJson(o)

    /** 组装 pull URL。[opaque] 为不透明游标（空 = 首次拉取）；familyId 空/"local" → 不带 familyId。 */
    private fun syncUrl(opaque: String, familyId: String): String {
        // The page size is fixed at 200 per request.
        val sb = StringBuilder("$baseUrl/sync?limit=200")
        if (opaque.isNotBlank()) sb.append("&since=").append(URLEncoder.encode(opaque, "UTF-8"))
        // A blank familyId or "local" both mean no family filter, so the server applies its own
        // default scope.
        if (familyId.isNotBlank() && familyId != "local") {
            sb.append("&familyId=").append(URLEncoder.encode(familyId, "UTF-8"))
        }
        return sb.toString()
    }

    /**
     * The provider is called again on every request, so a token refresh takes effect on the next
     * call.
     */
    private suspend fun requireToken(): String =
        tokenProvider().ifBlank {
            // 无可用登录态：不发请求。
            error("未登录：没有可用 token，队列应保持 pending 而不是重试")
        }

    companion object {
        /**
         * Shared media type for every JSON request body. It declares UTF-8 to match the bytes
         * toRequestBody produces.
         */
        private val JSON = "application/json; charset=utf-8".toMediaType()

        /** 增量续读防死循环上限：超限即退出。 */
        const val MAX_PULL_ROUNDS = 10

        /** 解析一条服务端 TimelineEntry → RemoteEntry；id 为空或 occurredAt 解析不出 → null。 */
        internal fun parseEntryJson(o: JSONObject): RemoteEntry? {
            // A missing or blank id rejects the whole entry, because clientId and later patches
            // depend on the server id.
            val serverId = o.optString("id", "")
            if (serverId.isBlank()) return null
            val sourceType = o.optString("sourceType", "MANUAL")
            val sourceRef = o.optString("sourceRef", "")
            // clientId 由 sourceType/sourceRef/serverId 推出。
            val clientId = OutboxJson.clientIdFromServer(sourceType, sourceRef, serverId)
            // 时间戳一律解析为数值。
            val occurredAt = OutboxJson.parseIso(o.optString("occurredAt", ""))
            if (occurredAt <= 0L) return null // occurredAt 解析不出则跳过
            // Timestamps fall back in a chain. A missing createdAt becomes occurredAt, and a
            // missing updatedAt becomes createdAt. Example: only occurredAt T present gives
            // createdAt = updatedAt = T.
            val createdAt = OutboxJson.parseIso(o.optString("createdAt", "")).takeIf { it > 0L } ?: occurredAt
            val updatedAt = OutboxJson.parseIso(o.optString("updatedAt", "")).takeIf { it > 0L } ?: createdAt
            // deletedAt：缺省/解析不出视为 0（未删）。
            val deletedAt = if (o.isNull("deletedAt")) 0L else OutboxJson.parseIso(o.optString("deletedAt", ""))
            return RemoteEntry(
                clientId = clientId,
                occurredAt = occurredAt,
                category = o.optString("category", "OTHER"),
                title = o.optString("title", ""),
                sourceType = sourceType,
                createdAt = createdAt,
                updatedAt = updatedAt,
                serverId = serverId,
                familyId = o.optString("familyId", ""),
                personUserId = o.optString("personId", ""),
                summary = o.optString("summary", ""),
                originalText = o.optString("originalText", ""),
                sourceRecordId = sourceRef,
                mediaKind = o.optString("mediaType", "NONE"),
                revision = o.optLong("revision", 1L).coerceAtLeast(1L),
                deletedAt = if (deletedAt > 0L) deletedAt else 0L,
            )
        }
    }

}

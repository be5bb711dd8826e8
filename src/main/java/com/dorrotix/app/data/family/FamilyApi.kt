/*
 * Wraps the server's family-sharing endpoints as suspend functions that return plain result
 * objects. Each public call switches to the IO dispatcher, sends one authenticated JSON request
 * through authRequest, then turns the reply into an ApiResult or a balance number. Family payloads
 * go through parseFamily. Every failure, whether a thrown exception, a non-2xx status or an
 * unreadable body, becomes a value rather than an exception.
 */
package com.dorrotix.app.data.family

import com.dorrotix.app.data.TlsPinning
import com.dorrotix.app.data.net.ApiEndpoints
import com.dorrotix.app.data.net.AppGate
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * 家庭共享 API 客户端。
 * 独立 OkHttpClient + AppGate 拦截器 + 证书锁定。
 */
object FamilyApi {

    /**
     * One client shared by every call in this object. It applies the AppGate interceptor and
     * certificate pinning to each request.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(15, TimeUnit.SECONDS)
        .addInterceptor(AppGate.interceptor())
        .certificatePinner(TlsPinning.certificates)
        .build()

    /**
     * This is a getter, so the base URL is read again on each request rather than fixed when the
     * object first loads.
     */
    private val API_BASE get() = ApiEndpoints.apiBase()

    data class FamilyInfo(
        val id: Long,
        val name: String,
        val myRole: String,
        val inviteCode: String,
        val members: List<FamilyMemberInfo> = emptyList()
    )

    data class FamilyMemberInfo(
        val userId: Long,
        val role: String,
        val phone: String,
        val nickname: String,
        val isMe: Boolean = false
    )

    /**
     * balance stays -1 here because balance() returns a bare Int. family is null for every failure
     * and for calls that carry no family.
     */
    data class ApiResult(
        val ok: Boolean,
        val message: String = "",
        val family: FamilyInfo? = null,
        val balance: Int = -1
    )

    /** 认证请求（Authorization: Bearer token），支持 GET / POST */
    private fun authRequest(method: String, path: String, token: String, body: JSONObject? = null): JSONObject? {
        val b = Request.Builder()
            .url("$API_BASE$path")
            .header("Authorization", "Bearer $token")
        // Any method string other than GET or POST leaves the builder at OkHttp's default, which
        // is GET.
        when (method) {
            "GET" -> b.get()
            "POST" -> {
                // POST always sends a JSON body. A null body becomes "{}".
                val rb = if (body != null) {
                    body.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
                } else {
                    "{}".toRequestBody("application/json; charset=utf-8".toMediaType())
                }
                b.post(rb)
            }
        }
        // execute() blocks the thread, which is why every caller wraps it in
        // withContext(Dispatchers.IO). use closes the response on every path.
        return client.newCall(b.build()).execute().use { resp ->
            val text = resp.body?.string().orEmpty()
            if (resp.isSuccessful) {
                // A 2xx reply whose body is not a JSON object yields null. Callers then fall back
                // to their own failure message.
                runCatching { JSONObject(text) }.getOrNull()
            } else {
                // A non-2xx reply becomes a synthetic ok=false object carrying the status code.
                // For example, a 503 reply gives a message ending in "(503)".
                JSONObject().put("ok", false).put("message", "服务异常(${resp.code})")
            }
        }
    }

    // ── API 方法 ─────────────────────────────────────────────────

    suspend fun createFamily(token: String, name: String): ApiResult = withContext(Dispatchers.IO) {
        // Exceptions thrown inside, such as timeouts or pinning failures, all collapse into the
        // same network-error result.
        runCatching {
            val j = authRequest("POST", "/family/create", token, JSONObject().put("name", name))
            // optBoolean returns false when "ok" is missing, so a reply without that field counts
            // as failure.
            if (j?.optBoolean("ok") == true) {
                ApiResult(true, family = parseFamily(j))
            } else {
                // The fallback text appears only when j is null. A non-null reply with no
                // "message" field yields an empty message.
                ApiResult(false, j?.optString("message") ?: "创建失败")
            }
        }.getOrElse {
            ApiResult(false, "网络异常，请检查网络")
        }
    }

    suspend fun joinFamily(token: String, inviteCode: String): ApiResult = withContext(Dispatchers.IO) {
        runCatching {
            val j = authRequest("POST", "/family/join", token, JSONObject().put("inviteCode", inviteCode))
            if (j?.optBoolean("ok") == true) {
                ApiResult(true, family = parseFamily(j))
            } else {
                ApiResult(false, j?.optString("message") ?: "加入失败")
            }
        }.getOrElse {
            ApiResult(false, "网络异常，请检查网络")
        }
    }

    suspend fun myFamily(token: String): ApiResult = withContext(Dispatchers.IO) {
        runCatching {
            val j = authRequest("GET", "/family/my", token)
            if (j?.optBoolean("ok") == true) {
                ApiResult(true, family = parseFamily(j))
            } else {
                ApiResult(false, j?.optString("message") ?: "查询失败")
            }
        }.getOrElse {
            ApiResult(false, "网络异常，请检查网络")
        }
    }

    suspend fun activateInvite(token: String, inviteCode: String): ApiResult = withContext(Dispatchers.IO) {
        runCatching {
            val j = authRequest("POST", "/family/invite/activate", token, JSONObject().put("inviteCode", inviteCode))
            if (j?.optBoolean("ok") == true) {
                // On success the server's message is passed through, and family stays null.
                ApiResult(true, j.optString("message"))
            } else {
                ApiResult(false, j?.optString("message") ?: "激活失败")
            }
        }.getOrElse {
            ApiResult(false, "网络异常，请检查网络")
        }
    }

    suspend fun balance(token: String): Int = withContext(Dispatchers.IO) {
        runCatching {
            val j = authRequest("GET", "/family/points/balance", token)
            // -1 means unknown. It covers a missing field, a non-2xx reply, a bad body and an
            // exception.
            j?.optInt("balance", -1) ?: -1
        }.getOrDefault(-1)
    }

    // ── 解析 ─────────────────────────────────────────────────────

    private fun parseFamily(j: JSONObject?): FamilyInfo? {
        // ok=true without a "family" object still gives a successful result whose family is null.
        val f = j?.optJSONObject("family") ?: return null
        val membersJson = f.optJSONArray("members") ?: JSONArray()
        val members = buildList {
            for (i in 0 until membersJson.length()) {
                // Array entries that are not objects are skipped, so the member list can be
                // shorter than the array.
                val m = membersJson.optJSONObject(i) ?: continue
                add(FamilyMemberInfo(
                    userId = m.optLong("userId"),
                    role = m.optString("role"),
                    phone = m.optString("phone"),
                    nickname = m.optString("nickname"),
                    isMe = m.optBoolean("isMe")
                ))
            }
        }
        return FamilyInfo(
            id = f.optLong("id"),
            name = f.optString("name"),
            myRole = f.optString("myRole").ifEmpty { f.optString("role") },
            inviteCode = f.optString("inviteCode"),
            members = members
        )
    }
}

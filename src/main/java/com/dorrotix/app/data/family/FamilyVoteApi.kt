/*
 * Wraps the backend's family purchase-vote endpoints: listing, creating, fetching detail, casting
 * a vote, closing and replaying. Each public suspend call moves to the IO dispatcher and runs
 * inside netResult. It then builds a JSON request through authRequest, reads the returned object's
 * "ok" flag, and maps the payload with parseVote or parseDetail into a VoteResult. All calls share
 * one OkHttp client and hold no other state, so no call order is required beyond having a token
 * for the Bearer header.
 */
package com.dorrotix.app.data.family

import com.dorrotix.app.data.TlsPinning
import com.dorrotix.app.data.net.ApiEndpoints
import com.dorrotix.app.data.net.AppGate
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

// 家庭共买投票的网络层。
// 对齐后端 /family/votes 系列接口：列表/创建/详情/投票/结算/复议。
object FamilyVoteApi {

    /**
     * One vote as produced by parseVote: missing numeric keys become 0 and missing text keys
     * become "", while closedAt, coolingUntil and myChoice are null when the key is absent or JSON
     * null.
     */
    data class VoteSummary(
        val id: Long,
        val familyId: Long,
        val creatorId: Long,
        val title: String,
        val amountCents: Long,
        val note: String,
        val deadlineAt: String,
        val status: String,
        val createdAt: String,
        val closedAt: String?,
        val coolingUntil: String?,
        val coolingLeftMs: Long,
        val replayCount: Int,
        val verdict: String,
        val approveCount: Int,
        val rejectCount: Int,
        val abstainCount: Int,
        val participantCount: Int,
        val memberCount: Int,
        val myChoice: String?,
        val moods: MoodCounts,
    )

    /**
     * Mood labels grouped under the approve and reject sides, taken from the vote's "moods"
     * object; both lists are empty when that object is absent.
     */
    data class MoodCounts(
        val approve: List<String>,
        val reject: List<String>,
    )

    /**
     * Built by parseDetail from the same vote object as its summary; the three permission flags
     * are false whenever the server omits them.
     */
    data class VoteDetail(
        val summary: VoteSummary,
        val members: List<MemberChoice>,
        val myRole: String,
        val canVote: Boolean,
        val canClose: Boolean,
        val canReplay: Boolean,
    )

    data class MemberChoice(
        val userId: Long,
        val role: String,
        val nickname: String,
        val phone: String,
        val choice: String?,
        val comment: String,
        val mood: String,
        val votedAt: String?,
    )

    /**
     * Common return shape for every call: a failure sets only ok=false and a message, while
     * success fills votes (list), vote (create, vote, replay), vote plus detail (detail) or vote
     * plus result (close).
     */
    data class VoteResult(
        val ok: Boolean,
        val message: String = "",
        val vote: VoteSummary? = null,
        val detail: VoteDetail? = null,
        val votes: List<VoteSummary> = emptyList(),
        val result: String? = null,
    )

    /**
     * Mood labels exposed to callers; vote sends whatever mood string it is given without checking
     * it against this list.
     */
    val MOODS = listOf("🙌该买", "😐再想想", "💸太贵了", "🤔我先看看", "😂随便")

    /**
     * Shared by every request; each call also passes through AppGate's interceptor and OkHttp's
     * certificate pinner, so a pin mismatch surfaces from execute as an IOException.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).writeTimeout(15, TimeUnit.SECONDS)
        .addInterceptor(AppGate.interceptor())
        .certificatePinner(TlsPinning.certificates).build()

    private fun apiBase() = ApiEndpoints.apiBase()

    /**
     * Never returns an HTTP error to the caller as an exception: non-2xx responses and unparseable
     * bodies both become {"ok": false, "message": ...}, and only transport failures throw.
     */
    internal fun authRequest(method: String, path: String, token: String, body: JSONObject? = null): JSONObject {
        val req = Request.Builder().url("${apiBase()}$path").header("Authorization", "Bearer $token").let { b ->
            when (method) {
                "GET" -> b.get()
                "POST" -> {
                    val mt = "application/json; charset=utf-8".toMediaType()
                    // A POST with no body still sends "{}" rather than an empty payload.
                    val rb = body?.toString()?.toRequestBody(mt) ?: "{}".toRequestBody(mt)
                    b.post(rb)
                }
                else -> b
            }
        }
        // use closes the response; the body is read first, then a status such as 404 yields the
        // message 服务异常(404) regardless of what the body said.
        return client.newCall(req.build()).execute().use { resp ->
            val txt = resp.body?.string().orEmpty()
            if (!resp.isSuccessful) JSONObject().put("ok", false).put("message", "服务异常(${resp.code})")
            else runCatching { JSONObject(txt) }.getOrElse { JSONObject().put("ok", false).put("message", "数据解析失败") }
        }
    }

    private fun parseMoods(j: JSONObject): MoodCounts {
        // A vote without a "moods" key yields two empty lists instead of failing.
        val moodsObj = j.optJSONObject("moods") ?: return MoodCounts(emptyList(), emptyList())
        return MoodCounts(
            approve = moodsObj.parseMoodList("approve"),
            reject = moodsObj.parseMoodList("reject"),
        )
    }

    private fun JSONObject.parseMoodList(key: String): List<String> {
        val arr = optJSONArray(key) ?: return emptyList()
        return List(arr.length()) { arr.optString(it) }
    }

    /**
     * isNull is checked before optString because optString on a JSON null returns the text "null";
     * isNull also covers a missing key.
     */
    internal fun parseVote(j: JSONObject) = VoteSummary(
        id = j.optLong("id"), familyId = j.optLong("familyId"), creatorId = j.optLong("creatorId"),
        title = j.optString("title"), amountCents = j.optLong("amountCents"), note = j.optString("note"),
        deadlineAt = j.optString("deadlineAt"), status = j.optString("status"),
        createdAt = j.optString("createdAt"), closedAt = if (j.isNull("closedAt")) null else j.optString("closedAt"),
        coolingUntil = if (j.isNull("coolingUntil")) null else j.optString("coolingUntil"),
        coolingLeftMs = j.optLong("coolingLeftMs"), replayCount = j.optInt("replayCount"),
        verdict = j.optString("verdict"), approveCount = j.optInt("approveCount"),
        rejectCount = j.optInt("rejectCount"), abstainCount = j.optInt("abstainCount"),
        participantCount = j.optInt("participantCount"), memberCount = j.optInt("memberCount"),
        myChoice = if (j.isNull("myChoice")) null else j.optString("myChoice"),
        moods = parseMoods(j),
    )

    internal fun parseDetail(j: JSONObject): VoteDetail {
        val members = j.optJSONArray("members") ?: JSONArray()
        val list = buildList {
            for (i in 0 until members.length()) {
                // Non-object entries in "members" are skipped, so the list can be shorter than the
                // array.
                val m = members.optJSONObject(i) ?: continue
                add(MemberChoice(
                    userId = m.optLong("userId"), role = m.optString("role"),
                    nickname = m.optString("nickname"), phone = m.optString("phone"),
                    choice = if (m.isNull("choice")) null else m.optString("choice"),
                    comment = m.optString("comment"), mood = m.optString("mood"),
                    votedAt = if (m.isNull("votedAt")) null else m.optString("votedAt"),
                ))
            }
        }
        return VoteDetail(
            summary = parseVote(j),
            members = list,
            myRole = j.optString("myRole"),
            canVote = j.optBoolean("canVote"),
            canClose = j.optBoolean("canClose"),
            canReplay = j.optBoolean("canReplay"),
        )
    }

    /**
     * Inline so the block's own returns stay within the calling function; IOException (including
     * connect and TLS failures) gets the "network unavailable" message and any other exception,
     * such as a JSON error, the generic retry message.
     */
    private inline fun netResult(block: () -> VoteResult): VoteResult =
        try {
            block()
        } catch (e: IOException) {
            VoteResult(false, "网络不可用，请检查网络")
        } catch (e: Exception) {
            VoteResult(false, "网络异常，请稍后重试")
        }

    suspend fun list(token: String, familyId: Long) = withContext(Dispatchers.IO) { netResult {
        val j = authRequest("GET", "/family/votes?familyId=$familyId", token)
        // optBoolean defaults to false, so a 2xx body lacking "ok": true counts as failure and
        // falls back to the server message or 查询失败.
        if (!j.optBoolean("ok")) VoteResult(false, j.optString("message", "查询失败"))
        else {
            val arr = j.optJSONArray("votes") ?: JSONArray()
            VoteResult(ok = true, votes = buildList {
                // A non-object array entry is parsed from an empty object, giving a summary with
                // id 0 and empty strings rather than being dropped.
                for (i in 0 until arr.length()) add(parseVote(arr.optJSONObject(i) ?: JSONObject()))
            })
        }
    }}

    suspend fun create(token: String, familyId: Long, title: String, amountCents: Long, note: String, deadlineAt: String) = withContext(Dispatchers.IO) { netResult {
        val body = JSONObject().put("familyId", familyId).put("title", title).put("amountCents", amountCents).put("note", note).put("deadlineAt", deadlineAt)
        val j = authRequest("POST", "/family/votes", token, body)
        if (!j.optBoolean("ok")) VoteResult(false, j.optString("message", "创建失败"))
        else VoteResult(ok = true, vote = j.optJSONObject("vote")?.let(::parseVote))
    }}

    /**
     * Both summary and detail come from the same "vote" object; if it is missing, both are built
     * from an empty object.
     */
    suspend fun detail(token: String, id: Long) = withContext(Dispatchers.IO) { netResult {
        val j = authRequest("GET", "/family/votes/$id", token)
        if (!j.optBoolean("ok")) VoteResult(false, j.optString("message", "查询失败"))
        else VoteResult(ok = true, vote = parseVote(j.optJSONObject("vote") ?: JSONObject()), detail = parseDetail(j.optJSONObject("vote") ?: JSONObject()))
    }}

    suspend fun vote(token: String, id: Long, choice: String, comment: String, mood: String = "") = withContext(Dispatchers.IO) { netResult {
        // A blank mood leaves the "mood" key out of the request entirely.
        val body = JSONObject().put("choice", choice).put("comment", comment).apply { if (mood.isNotBlank()) put("mood", mood) }
        val j = authRequest("POST", "/family/votes/$id/vote", token, body)
        if (!j.optBoolean("ok")) VoteResult(false, j.optString("message", "投票失败"))
        else VoteResult(ok = true, vote = j.optJSONObject("vote")?.let(::parseVote))
    }}

    suspend fun close(token: String, id: Long) = withContext(Dispatchers.IO) { netResult {
        // result is "" when the response has no "result" key, because optString supplies that
        // default.
        val j = authRequest("POST", "/family/votes/$id/close", token, JSONObject())
        if (!j.optBoolean("ok")) VoteResult(false, j.optString("message", "操作失败"))
        else VoteResult(ok = true, vote = j.optJSONObject("vote")?.let(::parseVote), result = j.optString("result"))
    }}

    /**
     * Sends an empty JSON body; on success the returned vote is parsed if present, otherwise vote
     * stays null.
     */
    suspend fun replay(token: String, id: Long) = withContext(Dispatchers.IO) { netResult {
        val j = authRequest("POST", "/family/votes/$id/replay", token, JSONObject())
        if (!j.optBoolean("ok")) VoteResult(false, j.optString("message", "复议失败"))
        else VoteResult(ok = true, vote = j.optJSONObject("vote")?.let(::parseVote))
    }}
}

/*
 * STAND-IN, not part of the app: timeline sync for StubServer (what SylaVoRemoteSource calls).
 *  - POST /timeline: stores an entry (revision 1). The pair sourceType + sourceRef is the
 *    idempotency key: the same content again returns the stored entry, different content 409.
 *  - GET /sync?limit&since&familyId: changes after the opaque cursor, oldest first, in pages of
 *    limit, as {data:{entries, deleted, nextCursor, hasMore}}. Without familyId the caller's own
 *    entries; with it, the entries of that family's members (the caller must belong to it).
 *  - PATCH /timeline/{id} with If-Match: <revision>: applies the fields (originalText stays) and
 *    raises the revision; a stale revision gets 409 with the current entry; "deletedAt" in the
 *    fields makes the entry a tombstone: listed among entries with its deletedAt (the client maps
 *    it through sourceRef) and its id under deleted.
 * Every change takes the next sequence number, and the cursor is "c<sequence>".
 */
package stubs

import java.time.Instant
import org.json.JSONArray
import org.json.JSONObject

class TimelineStub(private val family: FamilyStub) {
    private class Entry(val owner: Long, var json: JSONObject, var seq: Long)

    private val entries = mutableListOf<Entry>()
    private var seq = 0L

    fun handle(c: Call, me: Account, path: String) {
        when {
            path == "/timeline" && c.method == "POST" -> push(c, me)
            path == "/sync" && c.method == "GET" -> pull(c, me)
            path.startsWith("/timeline/") && c.method == "PATCH" -> patch(c, me, path.removePrefix("/timeline/"))
            else -> c.fail(404, "no such endpoint")
        }
    }

    private fun data(o: JSONObject) = JSONObject().put("data", o)

    private fun push(c: Call, me: Account) {
        val j = c.json
        if (runCatching { Instant.parse(j.optString("occurredAt")) }.isFailure) return c.fail(400, "occurredAt 不是 ISO 时间")
        val fields = listOf("occurredAt", "category", "title", "summary", "originalText", "sourceType", "sourceRef", "mediaType")
        val same = entries.firstOrNull { it.owner == me.id && j.optString("sourceRef").isNotEmpty() &&
            it.json.optString("sourceType") == j.optString("sourceType") && it.json.optString("sourceRef") == j.optString("sourceRef") }
        if (same != null) {
            val equal = fields.all { same.json.optString(it) == j.optString(it) }
            return c.json(if (equal) 200 else 409, data(same.json))
        }
        val now = Instant.now().toString()
        val o = JSONObject()
        fields.forEach { o.put(it, j.optString(it)) }
        o.put("id", "t${++seq}").put("revision", 1).put("createdAt", now).put("updatedAt", now)
            .put("familyId", family.familyOf(me.id)?.id?.toString() ?: "").put("personId", me.id.toString())
            .put("deletedAt", JSONObject.NULL)
        entries.add(Entry(me.id, o, seq))
        c.json(201, data(o))
    }

    private fun pull(c: Call, me: Account) {
        val since = c.query["since"]?.removePrefix("c")?.toLongOrNull() ?: 0L
        val limit = (c.query["limit"]?.toIntOrNull() ?: 200).coerceIn(1, 500)
        val famId = c.query["familyId"]
        val fam = famId?.let { id -> family.familyOf(me.id)?.takeIf { it.id.toString() == id } ?: return c.fail(403, "不是该家庭成员") }
        val visible = entries.filter { (if (fam != null) it.owner in fam.members else it.owner == me.id) && it.seq > since }.sortedBy { it.seq }
        val page = visible.take(limit)
        val gone = page.filter { !it.json.isNull("deletedAt") }
        c.json(200, data(JSONObject()
            .put("entries", JSONArray(page.map { it.json }))
            .put("deleted", JSONArray(gone.map { it.json.getString("id") }))
            .put("nextCursor", "c" + (page.lastOrNull()?.seq ?: since))
            .put("hasMore", visible.size > page.size)))
    }

    private fun patch(c: Call, me: Account, id: String) {
        val e = entries.firstOrNull { it.json.optString("id") == id } ?: return c.fail(404, "条目不存在")
        if (e.owner != me.id) return c.fail(403, "只能修改自己的条目")
        val rev = c.ex.requestHeaders.getFirst("If-Match")?.trim()?.toLongOrNull() ?: return c.fail(428, "缺少 If-Match")
        if (rev != e.json.getLong("revision")) return c.json(409, data(e.json).put("message", "修订版冲突"))
        val j = c.json
        for (k in j.keys()) if (k !in setOf("id", "originalText", "revision", "createdAt", "updatedAt")) e.json.put(k, j.get(k))
        e.json.put("revision", rev + 1).put("updatedAt", Instant.now().toString())
        e.seq = ++seq
        c.json(200, data(e.json))
    }
}

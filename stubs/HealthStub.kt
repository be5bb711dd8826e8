/*
 * STAND-IN, not part of the app: health records and medications for StubServer, at /api/health
 * (what HealthApi calls). Each account has its own lists; a stored item is the request's fields
 * plus an id and createdAt, and the GET lists return the newest first.
 */
package stubs

import java.time.Instant
import org.json.JSONArray
import org.json.JSONObject

class HealthStub {
    private val records = mutableMapOf<Long, MutableList<JSONObject>>()
    private val medications = mutableMapOf<Long, MutableList<JSONObject>>()
    private var nextId = 0L

    fun handle(c: Call, me: Account, path: String) {
        val j = c.json
        when (path) {
            "/record" -> {
                if (listOf("heartRate", "steps", "sleepHours", "mood").none { j.has(it) }) return c.fail(400, "没有可记录的指标")
                add(records, me, j.put("type", j.optString("type", "health")))
                c.ok(JSONObject().put("id", nextId))
            }
            "/medication" -> {
                if (j.optString("name").isBlank()) return c.fail(400, "请填写药名")
                add(medications, me, j)
                c.ok(JSONObject().put("id", nextId))
            }
            "/records" -> c.json(200, JSONArray(records[me.id].orEmpty().reversed()))
            "/medications" -> c.json(200, JSONArray(medications[me.id].orEmpty().reversed()))
            else -> c.fail(404, "no such endpoint")
        }
    }

    private fun add(to: MutableMap<Long, MutableList<JSONObject>>, me: Account, item: JSONObject) {
        to.getOrPut(me.id) { mutableListOf() }.add(item.put("id", ++nextId).put("createdAt", Instant.now().toString()))
    }
}

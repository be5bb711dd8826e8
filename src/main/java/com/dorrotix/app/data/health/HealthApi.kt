/*
 * Builds JSON request bodies for health readings and medications, POSTs or GETs them through one
 * shared OkHttp client, and reads the replies as JSON objects or arrays. The public suspend
 * functions move the blocking calls onto the IO dispatcher. They turn any thrown exception,
 * non-2xx status or unparseable reply into `false` or an empty list, so callers never see an
 * exception.
 */
package com.dorrotix.app.data.health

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
 * Client for the health record and medication endpoints.
 * Calls are authorised with a Bearer token and go to the base URL from [ApiEndpoints].
 * Network and parse failures are reported as `false` or an empty list.
 */
object HealthApi {

    data class HealthRecordPayload(
        val type: String = "health",
        val heartRate: Int = 0,
        val steps: Int = 0,
        val sleepHours: Float = 0f,
        val mood: Int = 0,
        /** Optional; left out of the request body when empty. */
        val dateKey: String = "",
        val memberId: Long = 0L,
    )

    data class MedicationPayload(
        val name: String,
        val dosage: String = "",
        val frequency: String = "",
        val times: List<String> = emptyList(),
        val startDate: String = "",
        val endDate: String = "",
    )

    /**
     * A single client is shared by every call, so the gate interceptor, certificate pinning and
     * timeouts apply to all four endpoints alike.
     */
    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(15, TimeUnit.SECONDS)
        .addInterceptor(AppGate.interceptor())
        .certificatePinner(TlsPinning.certificates)
        .build()

    private fun apiBase(): String =
        ApiEndpoints.apiBase()

    /**
     * Each numeric field is sent only when it is greater than zero, so zero and negative values
     * are treated as absent. For example, heartRate=72 with every other field at its default gives
     * {"type":"health","heartRate":72}.
     */
    fun recordBodyJson(p: HealthRecordPayload): String {
        val o = JSONObject()
            .put("type", p.type)
        if (p.heartRate > 0) o.put("heartRate", p.heartRate)
        if (p.steps > 0) o.put("steps", p.steps)
        if (p.sleepHours > 0f) o.put("sleepHours", p.sleepHours)
        if (p.mood > 0) o.put("mood", p.mood)
        if (p.dateKey.isNotEmpty()) o.put("dateKey", p.dateKey)
        if (p.memberId > 0L) o.put("memberId", p.memberId)
        return o.toString()
    }

    /**
     * Only `name` is always sent. An empty string or list leaves its key out, and `times` keeps
     * its list order in the JSON array.
     */
    fun medicationBodyJson(m: MedicationPayload): String {
        val o = JSONObject()
            .put("name", m.name)
        if (m.dosage.isNotEmpty()) o.put("dosage", m.dosage)
        if (m.frequency.isNotEmpty()) o.put("frequency", m.frequency)
        if (m.times.isNotEmpty()) {
            val arr = JSONArray()
            m.times.forEach { arr.put(it) }
            o.put("times", arr)
        }
        if (m.startDate.isNotEmpty()) o.put("startDate", m.startDate)
        if (m.endDate.isNotEmpty()) o.put("endDate", m.endDate)
        return o.toString()
    }

    private fun postObject(path: String, token: String, body: String): JSONObject? {
        val req = Request.Builder()
            .url(apiBase() + path)
            .header("Authorization", "Bearer $token")
            .post(body.toRequestBody("application/json; charset=utf-8".toMediaType()))
            .build()
        // `use` closes the response on every path, including the early `return null` out of the
        // lambda.
        return client.newCall(req).execute().use { resp ->
            val text = resp.body?.string().orEmpty()
            if (!resp.isSuccessful) return null
            // A 2xx reply whose body is empty or not a JSON object also yields null, and callers
            // count that as failure.
            runCatching { JSONObject(text) }.getOrNull()
        }
    }

    private fun getArray(path: String, token: String): List<JSONObject> {
        val req = Request.Builder()
            .url(apiBase() + path)
            .header("Authorization", "Bearer $token")
            .get()
            .build()
        return client.newCall(req).execute().use { resp ->
            val text = resp.body?.string().orEmpty()
            if (!resp.isSuccessful) return emptyList()
            // A body that is not a JSON array gives an empty list, the same result as an error
            // status.
            val arr = runCatching { JSONArray(text) }.getOrNull() ?: return emptyList()
            buildList {
                for (i in 0 until arr.length()) {
                    // Elements that are not objects are dropped, so [{"a":1}, 3, null] yields one
                    // object.
                    arr.optJSONObject(i)?.let { add(it) }
                }
            }
        }
    }

    /**
     * Returns true only when the POST succeeded and its body parsed as a JSON object. Exceptions
     * from `execute`, such as timeouts or pinning failures, become false.
     */
    suspend fun record(token: String, payload: HealthRecordPayload): Boolean = withContext(Dispatchers.IO) {
        runCatching {
            postObject("/health/record", token, recordBodyJson(payload))
        }.getOrNull() != null
    }

    /**
     * A failure cannot be told apart from an account that simply has no records.
     */
    suspend fun records(token: String): List<JSONObject> = withContext(Dispatchers.IO) {
        runCatching { getArray("/health/records", token) }.getOrDefault(emptyList())
    }

    suspend fun addMedication(token: String, payload: MedicationPayload): Boolean = withContext(Dispatchers.IO) {
        runCatching {
            postObject("/health/medication", token, medicationBodyJson(payload))
        }.getOrNull() != null
    }

    suspend fun medications(token: String): List<JSONObject> = withContext(Dispatchers.IO) {
        runCatching { getArray("/health/medications", token) }.getOrDefault(emptyList())
    }
}

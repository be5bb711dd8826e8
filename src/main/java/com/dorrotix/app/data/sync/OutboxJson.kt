/*
 * Translates timeline events into a queued JSON payload, turns that payload into the server
 * request body, and maps category and source-type enums both ways. encode writes local-only fields
 * (version, client id, enum names, millisecond timestamps) beside the server fields, and
 * serverBody later keeps only the server fields. The enum mappings are many-to-one, so a round
 * trip can change a value: DIET encodes to DAILY, which decodes to LIFE_EVENT.
 */
package com.dorrotix.app.data.sync

import com.dorrotix.app.sylavo.timeline.TimelineCategory
import com.dorrotix.app.sylavo.timeline.TimelineEvent
import com.dorrotix.app.sylavo.timeline.TimelineSourceType
import java.time.Instant
import java.util.Locale
import org.json.JSONObject

/**
 * Converts between the local offline-queue wire format and the server API formats.
 */
object OutboxJson {
    const val VERSION = 1
    /**
     * clientIdFromServer returns a sourceRef that starts with this prefix unchanged, as the client
     * id.
     */
    const val CLIENT_ID_PREFIX = "src:"

    /**
     * occurredAt is stored twice, as epoch millis and as an ISO-8601 string from toIso, so the
     * payload holds both the local number and the server string.
     */
    fun encode(event: TimelineEvent): String {
        val obj = JSONObject().apply {
            put("v", VERSION)
            put("clientId", event.id)
            put("sourceTypeLocal", event.sourceType.name)
            put("sourceRecordId", event.sourceRecordId)
            put("occurredAtMs", event.occurredAt)
            put("createdAtMs", event.createdAt)
            put("updatedAtMs", event.updatedAt)
            put("occurredAt", toIso(event.occurredAt))
            put("category", toServerCategory(event.category))
            put("title", event.title)
            put("summary", event.summary)
            put("originalText", event.originalText)
            put("sourceType", toServerSourceType(event.sourceType))
            put("sourceRef", sourceRefOf(event))
            put("mediaType", "NONE")
        }
        return obj.toString()
    }

    /**
     * The server sourceRef is the event id itself, so an id that starts with CLIENT_ID_PREFIX
     * comes back from clientIdFromServer as the same client id.
     */
    fun sourceRefOf(event: TimelineEvent): String = event.id

    /**
     * A payload that is not a JSON object makes JSONObject(payload) throw, and nothing here
     * catches it. Missing fields get defaults, and a missing occurredAt becomes the send time
     * rather than the event time.
     */
    fun serverBody(payload: String): String {
        val obj = JSONObject(payload)
        return JSONObject().apply {
            put("occurredAt", obj.optString("occurredAt", toIso(System.currentTimeMillis())))
            put("category", obj.optString("category", "OTHER"))
            put("title", obj.optString("title", ""))
            put("summary", obj.optString("summary", ""))
            put("originalText", obj.optString("originalText", ""))
            put("sourceType", obj.optString("sourceType", "MANUAL"))
            put("sourceRef", obj.optString("sourceRef", ""))
            put("mediaType", "NONE")
        }.toString()
    }

    /**
     * Returns an empty string both for malformed JSON and for a payload with no clientId.
     */
    fun clientIdOf(payload: String): String =
        runCatching { JSONObject(payload).optString("clientId", "") }.getOrDefault("")

    fun toIso(epochMillis: Long): String = Instant.ofEpochMilli(epochMillis).toString()

    /**
     * Blank or unparsable text yields 0, the epoch, rather than an exception.
     */
    fun parseIso(text: String): Long =
        if (text.isBlank()) 0L else runCatching { Instant.parse(text).toEpochMilli() }.getOrDefault(0L)

    fun toServerCategory(category: TimelineCategory): String = when (category) {
        TimelineCategory.HEALTH_OBSERVATION -> "HEALTH"
        TimelineCategory.DIET -> "DAILY"
        TimelineCategory.DAILY_CHECK_IN -> "DAILY"
        TimelineCategory.FAMILY_EVENT -> "RELATION"
        TimelineCategory.MEDICINE -> "HEALTH"
        TimelineCategory.LIFE_EVENT -> "STORY"
        TimelineCategory.VOICE_NOTE -> "VOICE_NOTE"
        TimelineCategory.PHOTO_MEMORY -> "PHOTO_MEMORY"
        TimelineCategory.OTHER -> "OTHER"
    }

    /**
     * Matching ignores case, and unknown values fall back to OTHER. Locale.ROOT keeps the
     * uppercasing independent of the device language.
     */
    fun fromServerCategory(value: String): TimelineCategory = when (value.uppercase(Locale.ROOT)) {
        "HEALTH" -> TimelineCategory.HEALTH_OBSERVATION
        "STORY", "DAILY" -> TimelineCategory.LIFE_EVENT
        "RELATION", "MILESTONE" -> TimelineCategory.FAMILY_EVENT
        "VOICE_NOTE" -> TimelineCategory.VOICE_NOTE
        "PHOTO_MEMORY" -> TimelineCategory.PHOTO_MEMORY
        else -> TimelineCategory.OTHER
    }

    fun toServerSourceType(sourceType: TimelineSourceType): String = when (sourceType) {
        TimelineSourceType.USER_TEXT -> "USER_TEXT"
        TimelineSourceType.USER_VOICE -> "USER_VOICE"
        TimelineSourceType.USER_PHOTO -> "PHOTO"
        TimelineSourceType.IMPORTED,
        TimelineSourceType.LEGACY_HEALTH_RECORD,
        TimelineSourceType.LEGACY_MEDICINE_LOG,
        TimelineSourceType.LEGACY_FAMILY_EVENT,
        TimelineSourceType.LEGACY_DIET_RECORD,
        TimelineSourceType.LEGACY_CHECK_IN -> "IMPORT"
        TimelineSourceType.USER_METRIC,
        TimelineSourceType.AI_DRAFT -> "SYSTEM"
    }

    /**
     * An unknown server type decodes to USER_TEXT, so a new server value is read as user text
     * instead of failing.
     */
    fun fromServerSourceType(value: String): TimelineSourceType = when (value.uppercase(Locale.ROOT)) {
        "USER_TEXT", "RELAY" -> TimelineSourceType.USER_TEXT
        "USER_VOICE" -> TimelineSourceType.USER_VOICE
        "PHOTO" -> TimelineSourceType.USER_PHOTO
        "COMPARISON", "BLINDBOX", "SYSTEM" -> TimelineSourceType.AI_DRAFT
        "IMPORT" -> TimelineSourceType.IMPORTED
        else -> TimelineSourceType.USER_TEXT
    }

    /**
     * The order of checks matters. A prefixed ref is already a client id. Any other non-blank ref
     * is paired with the decoded local type name: server type "PHOTO" with ref r1 passes
     * USER_PHOTO and r1 to RemoteEntry.clientIdFor. A blank ref falls back to fallbackId.
     */
    fun clientIdFromServer(serverSourceType: String, sourceRef: String, fallbackId: String): String = when {
        sourceRef.startsWith(CLIENT_ID_PREFIX) -> sourceRef
        sourceRef.isNotBlank() -> RemoteEntry.clientIdFor(fromServerSourceType(serverSourceType).name, sourceRef)
        else -> fallbackId
    }
}

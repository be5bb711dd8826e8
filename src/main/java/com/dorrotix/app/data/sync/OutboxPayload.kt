/*
 * Holds a queued job's client id, its JSON, and a family id that defaults to empty.
 */
package com.dorrotix.app.data.sync

data class OutboxPayload(
    val clientId: String,
    val json: String,
    val familyId: String = ""
)

/*
 * Classifier result: route, cleaned text to store, and reply text for the user.
 */
package com.dorrotix.app.data.ai

data class VoicePlan(
    val kind: VoiceKind,
    val value: String,
    val ask: String,
)

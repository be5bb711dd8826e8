/*
 * Transcript routes; apply persists only DIET and MED, others get a handoff.
 */
package com.dorrotix.app.data.ai

enum class VoiceKind {
    VITALS,
    DIET,
    MED,
    NONE,
}

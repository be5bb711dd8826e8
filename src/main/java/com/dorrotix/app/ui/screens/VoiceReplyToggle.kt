/*
 * Stateless handler that saves the voice-reply choice through VoiceSettings.
 */
package com.dorrotix.app.ui.screens

object VoiceReplyToggle : (Boolean) -> Unit {
    override fun invoke(v: Boolean) { com.dorrotix.app.data.VoiceSettings.setVoiceReplyEnabled(v) }
}

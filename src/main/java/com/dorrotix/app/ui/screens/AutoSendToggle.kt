/*
 * Stateless handler that saves the auto-send-after-voice choice through VoiceSettings.
 */
package com.dorrotix.app.ui.screens

object AutoSendToggle : (Boolean) -> Unit {
    override fun invoke(v: Boolean) { com.dorrotix.app.data.VoiceSettings.setAutoSendAfterVoice(v) }
}

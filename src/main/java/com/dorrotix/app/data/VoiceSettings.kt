/*
 * Process-wide voice preferences: read a spoken reply aloud, and send the recognised text by
 * itself after voice input. Screens read them as StateFlows; bind() fills them from
 * SettingsDataStore and keeps them following it, and each setter updates the flow at once and
 * writes the value through to the store.
 */
package com.dorrotix.app.data

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

object VoiceSettings {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @Volatile
    private var store: SettingsDataStore? = null

    // Defaults match SettingsDataStore's: voice reply on, auto-send off.
    private val _voiceReplyEnabled = MutableStateFlow(true)
    val voiceReplyEnabled: StateFlow<Boolean> = _voiceReplyEnabled.asStateFlow()

    private val _autoSendAfterVoice = MutableStateFlow(false)
    val autoSendAfterVoice: StateFlow<Boolean> = _autoSendAfterVoice.asStateFlow()

    /** Loads the stored values once per process and follows later changes. */
    @Synchronized
    fun bind(context: Context) {
        if (store != null) return
        val s = SettingsDataStore(context.applicationContext)
        store = s
        scope.launch { s.voiceReplyEnabled.collect { _voiceReplyEnabled.value = it } }
        scope.launch { s.autoSendAfterVoice.collect { _autoSendAfterVoice.value = it } }
    }

    fun setVoiceReplyEnabled(enabled: Boolean) {
        _voiceReplyEnabled.value = enabled
        val s = store ?: return
        scope.launch { s.setVoiceReplyEnabled(enabled) }
    }

    fun setAutoSendAfterVoice(enabled: Boolean) {
        _autoSendAfterVoice.value = enabled
        val s = store ?: return
        scope.launch { s.setAutoSendAfterVoice(enabled) }
    }
}

/*
 * Speaks the sanitized message with XiaoshunTts and warns with a Toast when speech cannot be
 * played.
 */
package com.dorrotix.app.ui.screens

import com.dorrotix.app.ui.components.SafeText
import com.dorrotix.app.ui.components.XiaoshunTts
import com.dorrotix.app.viewmodel.ChatEntry

internal class SpeakMessageAction(
    private val msg: ChatEntry,
    private val context: android.content.Context,
) : () -> Unit {
    override fun invoke() {
        XiaoshunTts.speak(SafeText.sanitize(msg.content))
        // Warns only when TTS is unavailable and its init has failed; unavailable without a failed
        // init shows nothing.
        if (!XiaoshunTts.available.value && XiaoshunTts.isInitFailed()) {
            android.widget.Toast.makeText(
                context,
                "语音播报不可用：设备未安装中文语音引擎",
                android.widget.Toast.LENGTH_SHORT
            ).show()
        }
    }
}

/*
 * Voice entry of the sheets' hold and toggle actions (LifeCommandSheetHoldVoice,
 * VoiceToggleAction): with the microphone granted, recording starts at once; otherwise the
 * permission is asked for, and the launcher's callback starts it. Checked on every press, so a
 * permission revoked in settings goes through the launcher again.
 */
package com.dorrotix.app.ui.screens.sylavo

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.core.content.ContextCompat
import com.dorrotix.app.ui.components.VitalsVoiceHandle

internal fun startVoice(
    context: Context,
    voice: VitalsVoiceHandle,
    micPermission: ManagedActivityResultLauncher<String, Boolean>,
) {
    val granted = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
    if (granted) voice.start() else micPermission.launch(Manifest.permission.RECORD_AUDIO)
}

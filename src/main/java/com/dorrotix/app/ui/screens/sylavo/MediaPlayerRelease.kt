/*
 * Serves as the disposal result of a DisposableEffect and releases a MediaPlayer when the effect
 * leaves composition or its keys change.
 */
package com.dorrotix.app.ui.screens.sylavo

import android.media.MediaPlayer
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

class MediaPlayerRelease(
    private val scope: DisposableEffectScope,
    private val player: MediaPlayer
) : DisposableEffectResult {
    /**
     * runCatching turns any exception from release into Unit, so disposal never throws.
     */
    override fun dispose(): Unit =
        runCatching { player.release() }.getOrDefault(Unit)
}

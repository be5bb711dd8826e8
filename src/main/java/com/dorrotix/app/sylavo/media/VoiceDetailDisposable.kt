/*
 * When the effect leaves composition, stops and releases the given MediaPlayer and then clears the
 * shared player state.
 */
package com.dorrotix.app.sylavo.media

import android.media.MediaPlayer
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState

class VoiceDetailDisposable(
    private val scope: DisposableEffectScope,
    private val player: MediaPlayer,
    private val mpState: MutableState<MediaPlayer?>
) : DisposableEffectResult {
    override fun dispose() {
        // Stop and release are wrapped separately, so a failing stop still lets release run and
        // the state still gets cleared.
        runCatching { player.stop() }
        runCatching { player.release() }
        mpState.value = null
    }
}

/*
 * When the effect leaves composition, stops the shared VideoView's playback and clears the shared
 * VideoView state.
 */
package com.dorrotix.app.sylavo.media

import android.widget.VideoView
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState

class VideoPlayerDisposable(
    private val scope: DisposableEffectScope,
    private val vvState: MutableState<VideoView?>
) : DisposableEffectResult {
    override fun dispose() {
        // Any exception from stopPlayback is swallowed, so the state below is still cleared.
        runCatching {
            vvState.value?.stopPlayback()
        }
        vvState.value = null
    }
}

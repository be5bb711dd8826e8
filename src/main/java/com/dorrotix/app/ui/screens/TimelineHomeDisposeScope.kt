/*
 * Ignores the scope it is given and returns a result whose dispose stops XiaoshunTts. Used as a
 * DisposableEffect body, this halts the speech when the effect leaves composition or its keys
 * change.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import com.dorrotix.app.ui.components.XiaoshunTts

private object TimelineHomeDisposeScope : (
    androidx.compose.runtime.DisposableEffectScope,
) -> androidx.compose.runtime.DisposableEffectResult {
    override fun invoke(scope: androidx.compose.runtime.DisposableEffectScope): androidx.compose.runtime.DisposableEffectResult {
        return object : DisposableEffectResult {
            override fun dispose() {
                XiaoshunTts.stop()
            }
        }
    }
}

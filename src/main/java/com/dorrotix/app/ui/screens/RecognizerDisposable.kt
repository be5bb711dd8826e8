/*
 * Compose effect result that destroys its SpeechRecognizer when the effect is disposed.
 */
package com.dorrotix.app.ui.screens

import android.speech.SpeechRecognizer

internal class RecognizerDisposable(private val recognizer: SpeechRecognizer) :
    androidx.compose.runtime.DisposableEffectResult {
    override fun dispose() { recognizer.destroy() }
}

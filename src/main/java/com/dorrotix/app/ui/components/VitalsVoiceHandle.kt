/*
 * What rememberVitalsVoice hands its caller: whether voice input is supported, the listening and
 * busy flags read at that recomposition, and the press / release actions. start opens a recording;
 * stop and stopAndRecognize end it and send the audio to recognition.
 */
package com.dorrotix.app.ui.components

class VitalsVoiceHandle(
    val supported: Boolean,
    val listening: Boolean,
    val busy: Boolean,
    startHoldPress: () -> Unit,
    finishHoldRelease: () -> Unit,
) {
    val start: () -> Unit = startHoldPress
    val stop: () -> Unit = finishHoldRelease

    fun stopAndRecognize() = stop()
}

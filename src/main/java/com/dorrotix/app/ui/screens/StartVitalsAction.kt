/*
 * Wraps a VitalsVoiceHandle as a no-argument callback that calls its start function when invoked.
 */
package com.dorrotix.app.ui.screens

import com.dorrotix.app.ui.components.VitalsVoiceHandle

private class StartVitalsAction(private val vitalsVoice: VitalsVoiceHandle) : () -> Unit {
    private fun perform() = vitalsVoice.start.invoke()
    override fun invoke() = perform()
}

/*
 * Forwards each invocation to onSpeak unchanged, adapting it as a () -> Unit.
 */
package com.dorrotix.app.ui.screens.sylavo

private class SpeakAction(private val onSpeak: () -> Unit) : () -> Unit {
    override fun invoke() = onSpeak()
}

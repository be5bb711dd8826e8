/*
 * Singleton callback that stops any current XiaoshunTts speech when invoked.
 */
package com.dorrotix.app.ui.screens

import com.dorrotix.app.ui.components.XiaoshunTts

private object StopTtsAction : () -> Unit {
    override fun invoke() { XiaoshunTts.stop() }
}

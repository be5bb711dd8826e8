/*
 * Holds a string callback that ignores its argument and does nothing.
 */
package com.dorrotix.app.sylavo.media

object VoiceDetailPageStringHandler : (String) -> Unit {
    override fun invoke(it: String) {}
}

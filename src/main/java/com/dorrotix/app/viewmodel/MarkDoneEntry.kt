/*
 * Transform that clears the streaming flag and leaves every other field unchanged.
 */
package com.dorrotix.app.viewmodel

internal object MarkDoneEntry : (ChatEntry) -> ChatEntry {
    override fun invoke(it: ChatEntry) = it.copy(streaming = false)
}

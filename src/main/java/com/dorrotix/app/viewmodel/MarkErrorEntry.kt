/*
 * Stops streaming, and flags an error only when no content arrived, so partial text is kept.
 */
package com.dorrotix.app.viewmodel

internal object MarkErrorEntry : (ChatEntry) -> ChatEntry {
    override fun invoke(it: ChatEntry) = if (it.content.isBlank()) it.copy(error = true, streaming = false) else it.copy(streaming = false) }

/*
 * Overwrites the refused flag and the sources list, and keeps all other entry fields.
 */
package com.dorrotix.app.viewmodel

internal class SetMetaEntry(private val refused: Boolean, private val sources: List<String>) : (ChatEntry) -> ChatEntry {
    override fun invoke(it: ChatEntry) = it.copy(refused = refused, sources = sources) }

/*
 * Passes refusal and source metadata to updateLast through SetMetaEntry.
 */
package com.dorrotix.app.viewmodel

private fun ChatViewModel.applyMeta(refused: Boolean, sources: List<String>) =
    updateLast(SetMetaEntry(refused, sources))

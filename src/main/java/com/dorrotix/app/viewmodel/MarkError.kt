/*
 * Same sequence as markDone, but the transform may also flag an error.
 */
package com.dorrotix.app.viewmodel

private suspend fun ChatViewModel.markError() {
    updateLast(MarkErrorEntry); _loading.value = false; persistDrafts()
}

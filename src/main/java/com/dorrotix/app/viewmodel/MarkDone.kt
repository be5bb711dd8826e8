/*
 * Ends a stream by clearing the flag, stopping loading, then saving drafts.
 */
package com.dorrotix.app.viewmodel

private suspend fun ChatViewModel.markDone() {
    updateLast(MarkDoneEntry); _loading.value = false; persistDrafts()
}

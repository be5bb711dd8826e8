/*
 * Streams the repository's recent-week check-ins into a caller's flow collector.
 */
package com.dorrotix.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/** Emits the recent week of check-ins for the given id. */
internal suspend fun AppViewModel.emitRecentWeekCheckIns(collector: FlowCollector<Any?>, id: Long) {
    // Suspends until the source flow completes.
    collector.emitAll(repo.getRecentWeekCheckIns(id))
}

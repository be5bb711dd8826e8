/*
 * Pipes the repository's recent diet flow into a caller's collector.
 */
package com.dorrotix.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/** Emits the recent diet records for the given id. */
internal suspend fun AppViewModel.emitRecentDiet(collector: FlowCollector<Any?>, id: Long) {
    // emitAll returns only once that flow ends.
    collector.emitAll(repo.getRecentDiet(id))
}

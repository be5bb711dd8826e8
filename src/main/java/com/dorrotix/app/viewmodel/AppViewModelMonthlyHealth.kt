/*
 * Relays each value of the repository's monthly health flow into a caller-supplied collector.
 */
package com.dorrotix.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/** Emits the monthly health records for the given id. */
internal suspend fun AppViewModel.emitMonthlyHealth(collector: FlowCollector<Any?>, id: Long) {
    collector.emitAll(repo.getMonthlyHealth(id))
}

/*
 * Feeds today's diet flow for one member from the repository into whichever collector this is
 * called on.
 */
package com.dorrotix.app.viewmodel

import com.dorrotix.app.data.local.entity.DietEntity
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/** Switches to today's diet record of the selected member */
suspend fun FlowCollector<DietEntity?>.emitTodayDiet(
    viewModel: AppViewModel, memberId: Long
) {
    // Suspends until the repository flow completes, relaying each value, nulls included, in order.
    emitAll(viewModel.repo.getTodayDietFlow(memberId))
}

/*
 * Feeds today's check-in flow for one member from the repository into whichever collector this is
 * called on.
 */
package com.dorrotix.app.viewmodel

import com.dorrotix.app.data.local.entity.CheckInEntity
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/** Switches to today's check-in of the selected member */
suspend fun FlowCollector<CheckInEntity?>.emitTodayCheckIn(
    viewModel: AppViewModel, memberId: Long
) {
    // Suspends until the repository flow completes, relaying every value it emits, nulls included.
    emitAll(viewModel.repo.getTodayCheckInFlow(memberId))
}

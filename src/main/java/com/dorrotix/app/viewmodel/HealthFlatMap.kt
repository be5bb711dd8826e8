/*
 * Feeds today's health flow for one member into whichever collector this is called on.
 */
package com.dorrotix.app.viewmodel

import com.dorrotix.app.data.local.entity.HealthEntity
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/**
 * Suspends for as long as the repository flow keeps emitting and forwards each value, null
 * included.
 */
suspend fun FlowCollector<HealthEntity?>.emitTodayHealth(
    viewModel: AppViewModel, memberId: Long
) {
    emitAll(viewModel.repo.getTodayHealthFlow(memberId))
}

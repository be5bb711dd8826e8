/*
 * Publishes the latest stored diet record for today to the view model, building an empty record
 * when the flow emits null.
 */
package com.dorrotix.app.viewmodel

import com.dorrotix.app.data.local.entity.DietEntity
import com.dorrotix.app.data.repository.AppRepository
import kotlinx.coroutines.flow.FlowCollector

/** Fall back to an empty diet record for today when none is stored */
class DietCollector(private val viewModel: AppViewModel) : FlowCollector<DietEntity?> {
    override suspend fun emit(value: DietEntity?) {
        // The empty record's memberId is read from the current member at emit time, and its date
        // comes from todayKey().
        viewModel._diet.value = value
            ?: DietEntity(
                memberId = viewModel._currentMemberId.value,
                dateKey = AppRepository.todayKey()
            )
    }
}

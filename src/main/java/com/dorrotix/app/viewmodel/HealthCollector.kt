/*
 * Publishes the latest stored health record for today to the view model, building an empty record
 * when the flow emits null.
 */
package com.dorrotix.app.viewmodel

import com.dorrotix.app.data.local.entity.HealthEntity
import com.dorrotix.app.data.repository.AppRepository
import kotlinx.coroutines.flow.FlowCollector

/** Fall back to an empty health record for today when none is stored */
class HealthCollector(private val viewModel: AppViewModel) : FlowCollector<HealthEntity?> {
    override suspend fun emit(value: HealthEntity?) {
        // The empty record's memberId is read from the current member at emit time, not from the
        // member the source flow was opened for.
        viewModel._health.value = value
            ?: HealthEntity(
                memberId = viewModel._currentMemberId.value,
                dateKey = AppRepository.todayKey()
            )
    }
}

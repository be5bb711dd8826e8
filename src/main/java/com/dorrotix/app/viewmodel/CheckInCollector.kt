/*
 * Publishes the latest stored check-in to the view model, or a blank check-in for today when the
 * flow emits null, so readers never see null.
 */
package com.dorrotix.app.viewmodel

import com.dorrotix.app.data.local.entity.CheckInEntity
import com.dorrotix.app.data.repository.AppRepository
import kotlinx.coroutines.flow.FlowCollector

class CheckInCollector(private val viewModel: AppViewModel) : FlowCollector<CheckInEntity?> {
    /**
     * The blank record takes its member id from the current member at the moment of emission. For
     * example, if the current member is 3, the result is CheckInEntity(memberId = 3, date =
     * todayKey()).
     */
    override suspend fun emit(value: CheckInEntity?) {
        // Fall back to an empty check-in for today when none is stored
        viewModel._checkIn.value = value
            ?: CheckInEntity(
                memberId = viewModel._currentMemberId.value,
                dateKey = AppRepository.todayKey()
            )
    }
}

/*
 * Turns each emitted list of health records into averages of steps, sleep hours and heart rate,
 * which it writes to the view model.
 */
package com.dorrotix.app.viewmodel

import com.dorrotix.app.data.local.entity.HealthEntity
import kotlinx.coroutines.flow.FlowCollector

class HealthAveragesCollector(private val viewModel: AppViewModel) : FlowCollector<List<HealthEntity>> {
    override suspend fun emit(records: List<HealthEntity>) {
        // Ignore zero values before averaging, so missing data
        // doesn't drag the averages down.
        val steps = records.map { it.steps }.filter { it > 0 }
        val sleep = records.map { it.sleepHours }.filter { it > 0 }
        val hr    = records.map { it.heartRate }.filter { it > 0 }
        // Each metric is skipped when it has no positive values, so the previous average stays in
        // place. For example, steps 0, 4000 and 6000 give 5000.0, while an empty list changes none
        // of the three averages.
        if (steps.isNotEmpty()) viewModel._avgSteps.value   = steps.average()
        if (sleep.isNotEmpty())  viewModel._avgSleep.value   = sleep.average()
        if (hr.isNotEmpty())     viewModel._avgHeartRate.value = hr.average()
    }
}

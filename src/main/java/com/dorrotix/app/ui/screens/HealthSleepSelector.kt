/*
 * Passes sleep hours through unchanged; null or non-positive becomes a chart gap.
 */
package com.dorrotix.app.ui.screens

import com.dorrotix.app.data.local.entity.HealthEntity

internal object HealthSleepSelector : (HealthEntity) -> Float? {
    override fun invoke(rec: HealthEntity): Float? = rec.sleepHours
}

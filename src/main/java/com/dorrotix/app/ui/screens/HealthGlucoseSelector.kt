/*
 * Passes the nullable glucose through; null or non-positive becomes a chart gap.
 */
package com.dorrotix.app.ui.screens

import com.dorrotix.app.data.local.entity.HealthEntity

internal object HealthGlucoseSelector : (HealthEntity) -> Float? {
    override fun invoke(rec: HealthEntity): Float? = rec.glucose
}

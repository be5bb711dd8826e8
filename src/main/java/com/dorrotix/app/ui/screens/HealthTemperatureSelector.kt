/*
 * Passes the nullable temperature through; null or non-positive readings become chart gaps.
 */
package com.dorrotix.app.ui.screens

import com.dorrotix.app.data.local.entity.HealthEntity

internal object HealthTemperatureSelector : (HealthEntity) -> Float? {
    override fun invoke(rec: HealthEntity): Float? = rec.temperature
}

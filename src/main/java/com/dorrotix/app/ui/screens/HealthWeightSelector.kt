/*
 * Passes the nullable weight through; null or non-positive becomes a chart gap.
 */
package com.dorrotix.app.ui.screens

import com.dorrotix.app.data.local.entity.HealthEntity

internal object HealthWeightSelector : (HealthEntity) -> Float? {
    override fun invoke(rec: HealthEntity): Float? = rec.weightKg
}

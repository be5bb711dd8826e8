/*
 * Reads a record's diastolic value as a Float in the selector shape seriesOf expects.
 */
package com.dorrotix.app.ui.screens

import com.dorrotix.app.data.local.entity.HealthEntity

internal object HealthDiastolicSelector : (HealthEntity) -> Float? {
    override fun invoke(rec: HealthEntity): Float? = rec.diastolic.toFloat()
}

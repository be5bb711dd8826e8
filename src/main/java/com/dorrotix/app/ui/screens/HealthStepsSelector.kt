/*
 * Converts the step count to Float; a zero count becomes a gap in seriesOf.
 */
package com.dorrotix.app.ui.screens

import com.dorrotix.app.data.local.entity.HealthEntity

internal object HealthStepsSelector : (HealthEntity) -> Float? {
    override fun invoke(rec: HealthEntity): Float? = rec.steps.toFloat()
}

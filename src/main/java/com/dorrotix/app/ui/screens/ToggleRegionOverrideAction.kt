/*
 * Click handler that moves the API region override one step through its cycle, persists it via
 * ApiRegionManager, then bumps a shared counter so Compose readers recompose.
 */
package com.dorrotix.app.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.dorrotix.app.data.net.ApiRegion
import com.dorrotix.app.data.net.ApiRegionManager

internal class ToggleRegionOverrideAction(
    private val regionOverride: ApiRegion?,
    private val context: Context,
    private val regionTick: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        // Cycles the override: none -> CN -> SG -> none.
        val next = when (regionOverride) {
            null -> ApiRegion.CN
            ApiRegion.CN -> ApiRegion.SG
            ApiRegion.SG -> null
        }
        ApiRegionManager.setOverride(context, next)
        // The new value itself is unimportant; any change invalidates readers so they reread the
        // override.
        regionTick.value = regionTick.value + 1
    }
}

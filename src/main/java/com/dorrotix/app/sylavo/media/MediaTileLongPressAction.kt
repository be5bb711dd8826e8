/*
 * Long press turns on selection mode and passes the picked set through toggle with this asset's
 * id.
 */
package com.dorrotix.app.sylavo.media

import androidx.compose.runtime.MutableState

internal class MediaTileLongPressAction(
    private val asset: MediaAsset,
    private val selecting: MutableState<Boolean>,
    private val picked: MutableState<Set<String>>,
) : Function0<Unit> {
    override fun invoke() {
        selecting.value = true
        picked.value = picked.value.toggle(asset.id)
    }
}

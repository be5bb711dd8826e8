/*
 * Stores a tile's reported bounds in a shared snapshot map keyed by asset id, and each new report
 * replaces the previous one.
 */
package com.dorrotix.app.sylavo.media

import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.geometry.Rect

internal class MediaTileRectSetter(
    private val tileRects: SnapshotStateMap<String, Rect>,
    private val asset: MediaAsset,
) : Function1<Rect, Unit> {
    override fun invoke(r: Rect) {
        tileRects[asset.id] = r
    }
}

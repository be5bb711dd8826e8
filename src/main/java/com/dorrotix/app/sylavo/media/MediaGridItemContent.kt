/*
 * Composes one staggered grid cell. It looks up the asset at the index, checks whether it is
 * picked, and builds a MediaTile wired to bounds, tap and long-press callbacks that share the
 * screen's selection and viewer state.
 */
package com.dorrotix.app.sylavo.media

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.geometry.Rect

internal class MediaGridItemContent(
    private val items: List<MediaAsset>,
    private val picked: MutableState<Set<String>>,
    private val selecting: MutableState<Boolean>,
    private val tileRects: SnapshotStateMap<String, Rect>,
    private val shown: List<MediaAsset>,
    private val photoViewer: MutableState<List<MediaAsset>?>,
    private val photoIndex: MutableState<Int>,
    private val videoOpen: MutableState<MediaAsset?>,
    private val voiceOpen: MutableState<MediaAsset?>,
) {
    @Composable
    fun invoke(
        scope: LazyStaggeredGridItemScope,
        index: Int,
    ) {
        val asset = items[index]
        // Reading picked.value during composition makes this cell recompose when the picked set
        // changes.
        val isPicked = asset.id in picked.value
        // Keyed on the asset, so the same setter is reused until the cell shows a different asset.
        val onRect = remember(asset) { MediaTileRectSetter(tileRects, asset) }
        MediaTile(
            asset = asset,
            picked = isPicked,
            selecting = selecting.value,
            onRect = onRect,
            onOpen = MediaTileOpenAction(asset, shown, selecting, picked, photoViewer, photoIndex, videoOpen, voiceOpen),
            onLongPress = remember(asset) { MediaTileLongPressAction(asset, selecting, picked) },
        )
    }
}

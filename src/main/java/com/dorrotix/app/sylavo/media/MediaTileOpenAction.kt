/*
 * Handles a tap on a media tile. In selection mode it updates the picked set; otherwise it opens
 * the viewer that matches the asset's kind by writing shared state.
 */
package com.dorrotix.app.sylavo.media

import androidx.compose.runtime.MutableState

internal class MediaTileOpenAction(
    private val asset: MediaAsset,
    private val shown: List<MediaAsset>,
    private val selecting: MutableState<Boolean>,
    private val picked: MutableState<Set<String>>,
    private val photoViewer: MutableState<List<MediaAsset>?>,
    private val photoIndex: MutableState<Int>,
    private val videoOpen: MutableState<MediaAsset?>,
    private val voiceOpen: MutableState<MediaAsset?>,
) : Function0<Unit> {
    override fun invoke() {
        when {
            // This check comes first, so a tap never opens a viewer while selecting.
            selecting.value -> {
                picked.value = picked.value.toggle(asset.id)
            }

            asset.kind == MediaKind.PHOTO -> {
                // The viewer gets only photos, so the index counts photos; e.g. for shown [video,
                // A, B], tapping B gives 1.
                val photos = shown.filter { it.kind == MediaKind.PHOTO }
                photoViewer.value = photos
                // A result of -1 (asset not found among shown photos) becomes 0.
                photoIndex.value = photos.indexOfFirst { it.id == asset.id }.coerceAtLeast(0)
            }

            asset.kind == MediaKind.VIDEO -> videoOpen.value = asset
            asset.kind == MediaKind.VOICE -> voiceOpen.value = asset
        }
    }
}

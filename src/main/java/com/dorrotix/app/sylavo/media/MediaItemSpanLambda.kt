/*
 * Adapts a per-asset span function to the staggered grid's index-based span callback by looking up
 * the asset at that index.
 */
package com.dorrotix.app.sylavo.media

import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan

internal class MediaItemSpanLambda(
    private val span: (MediaAsset) -> StaggeredGridItemSpan,
    private val items: List<MediaAsset>,
) : Function1<Int, StaggeredGridItemSpan> {
    override fun invoke(i: Int): StaggeredGridItemSpan = span(items[i])
}

/*
 * Adapts a per-asset key function to the grid's index-based key callback.
 */
package com.dorrotix.app.sylavo.media

internal class MediaItemKeyLambda(
    private val key: (MediaAsset) -> Any,
    private val items: List<MediaAsset>,
) : Function1<Int, Any> {
    override fun invoke(i: Int): Any = key(items[i])
}

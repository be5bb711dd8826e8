/*
 * Maps an Int index to the key of the asset at that position.
 */
package com.dorrotix.app.sylavo.media

class MediaLibraryPageKeyAt(
    private val key: (MediaAsset) -> Any,
    private val items: List<MediaAsset>,
) : (Any) -> Any {
    override fun invoke(index: Any): Any = key(items[index as Int])
}

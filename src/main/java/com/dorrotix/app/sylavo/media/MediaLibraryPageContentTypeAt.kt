/*
 * Maps an Int index to the content type computed for the asset there.
 */
package com.dorrotix.app.sylavo.media

class MediaLibraryPageContentTypeAt(
    private val contentType: (MediaAsset) -> Any?,
    private val items: List<MediaAsset>,
) : (Any) -> Any? {
    override fun invoke(index: Any): Any? = contentType(items[index as Int])
}

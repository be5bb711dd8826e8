/*
 * Keys each MediaAsset by its id, for lazy-list item keys.
 */
package com.dorrotix.app.sylavo.media

internal object MediaLibraryPageAssetKey : (MediaAsset) -> Any {
    override fun invoke(it: MediaAsset): Any = it.id
}
